package scan;

/**
 * One decoded code: rawText is its text as encoded. The vision detector's barcode (K0.m_2) is one.
 */
public class ScannedCode {
    public String rawText;
}
