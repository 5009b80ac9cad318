package skin;

/**
 * SkinViewInflater (the AppCompat, Material and support widgets) under the name SkinTask
 * registers; SkinTask already imports skin2's inflater of the same simple name.
 */
public final class b extends SkinViewInflater {
}
