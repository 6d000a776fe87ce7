package es.telsarix.qrreader;

import com.google.zxing.Result;

/**
 * Process-wide holder of the last scanned result, handed from the scan or the history screen to
 * InterpreteResultado.
 */
public final class ScanResultHolder {

    private static final ScanResultHolder instance = new ScanResultHolder();
    private Result result;

    private ScanResultHolder() {
    }

    public static ScanResultHolder getInstance() {
        return instance;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
