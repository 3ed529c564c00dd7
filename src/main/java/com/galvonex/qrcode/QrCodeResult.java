package com.galvonex.qrcode;

/**
 * A decoded QR code: the text it holds.
 */
public class QrCodeResult {

    private final String text;

    public QrCodeResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
