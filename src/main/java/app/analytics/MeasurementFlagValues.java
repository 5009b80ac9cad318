package app.analytics;

/** The values MeasurementFlags reads. */
public interface MeasurementFlagValues {
    long getLongFlagA();
    long getLongFlagB();
    long getLongFlagC();
    long getLongFlagD();
    long getLongFlagE();
    long getLongFlagF();
    long getLongFlagG();
    long getLongFlagH();
    long getLongFlagI();
    long getLongFlagJ();
    long getLongFlagK();
    long getLongFlaga();
    long getLongFlagb();
    long getLongFlagc();
    long getLongFlagd();
    long getLongFlage();
    long getLongFlagf();
    long getLongFlagg();
    long getLongFlagh();
    String getStringFlagi();
    long getLongFlagj();
    long getLongFlagl();
    long getLongFlagm();
    long getLongFlagn();
    String getStringFlago();
    String getStringFlagp();
    long getLongFlagq();
    long getLongFlags();
    long getLongFlagt();
    long getLongFlagu();
    long getLongFlagv();
    long getLongFlagw();
    long getLongFlagx();
    long getLongFlagy();
    long getLongFlagz();
}
