package k1;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/** Glide's CenterCrop under the name the code uses. */
public class e_2 extends CenterCrop {
}
