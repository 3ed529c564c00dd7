package com.galvonex.qrcode;

/** A decoded code with its symbology: a QrCodeResult that also tells a QR code from a bar code. */
public class QRCodeResult extends QrCodeResult {

    private final QRCodeFormat format;

    public QRCodeResult(String text, QRCodeFormat format) {
        super(text);
        this.format = format;
    }

    public QRCodeFormat getFormat() {
        return format;
    }
}
