package K0;

// Stands in for Play Services vision's barcode (shortened m_2): one decoded code. It is the
// project's scan.ScannedCode (rawText, read for picked images) under its live-scan name (b).

import scan.ScannedCode;

public class m_2 extends ScannedCode {
    public final String b;   // raw text

    public m_2(String text) {
        this.b = text;
        this.rawText = text;
    }
}
