package app.analytics;

/**
 * The values come from Google Play services' flag provider, which this host lacks: each holds
 * its type's default.
 */
public final class MeasurementFlagValuesImpl implements MeasurementFlagValues {
    @Override
    public long getLongFlagA() {
        return 0L;
    }

    @Override
    public long getLongFlagB() {
        return 0L;
    }

    @Override
    public long getLongFlagC() {
        return 0L;
    }

    @Override
    public long getLongFlagD() {
        return 0L;
    }

    @Override
    public long getLongFlagE() {
        return 0L;
    }

    @Override
    public long getLongFlagF() {
        return 0L;
    }

    @Override
    public long getLongFlagG() {
        return 0L;
    }

    @Override
    public long getLongFlagH() {
        return 0L;
    }

    @Override
    public long getLongFlagI() {
        return 0L;
    }

    @Override
    public long getLongFlagJ() {
        return 0L;
    }

    @Override
    public long getLongFlagK() {
        return 0L;
    }

    @Override
    public long getLongFlaga() {
        return 0L;
    }

    @Override
    public long getLongFlagb() {
        return 0L;
    }

    @Override
    public long getLongFlagc() {
        return 0L;
    }

    @Override
    public long getLongFlagd() {
        return 0L;
    }

    @Override
    public long getLongFlage() {
        return 0L;
    }

    @Override
    public long getLongFlagf() {
        return 0L;
    }

    @Override
    public long getLongFlagg() {
        return 0L;
    }

    @Override
    public long getLongFlagh() {
        return 0L;
    }

    @Override
    public String getStringFlagi() {
        return null;
    }

    @Override
    public long getLongFlagj() {
        return 0L;
    }

    @Override
    public long getLongFlagl() {
        return 0L;
    }

    @Override
    public long getLongFlagm() {
        return 0L;
    }

    @Override
    public long getLongFlagn() {
        return 0L;
    }

    @Override
    public String getStringFlago() {
        return null;
    }

    @Override
    public String getStringFlagp() {
        return null;
    }

    @Override
    public long getLongFlagq() {
        return 0L;
    }

    @Override
    public long getLongFlags() {
        return 0L;
    }

    @Override
    public long getLongFlagt() {
        return 0L;
    }

    @Override
    public long getLongFlagu() {
        return 0L;
    }

    @Override
    public long getLongFlagv() {
        return 0L;
    }

    @Override
    public long getLongFlagw() {
        return 0L;
    }

    @Override
    public long getLongFlagx() {
        return 0L;
    }

    @Override
    public long getLongFlagy() {
        return 0L;
    }

    @Override
    public long getLongFlagz() {
        return 0L;
    }
}
