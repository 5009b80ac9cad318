package extractor.wmv;


import j3.ForwardingExtractor;

/** The app's WmvExtractor as the factory's extractor. */
public final class o_2 extends ForwardingExtractor {

    public o_2() {
        super(new WmvExtractor());
    }
}
