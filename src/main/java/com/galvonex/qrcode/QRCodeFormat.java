package com.galvonex.qrcode;

/** The symbology of a scanned code, by zxing's names (QR_CODE and MAXICODE count as QR codes). */
public enum QRCodeFormat {
    AZTEC, CODABAR, CODE_39, CODE_93, CODE_128, DATA_MATRIX, EAN_8, EAN_13, ITF, MAXICODE, PDF_417, QR_CODE,
    RSS_14, RSS_EXPANDED, UPC_A, UPC_E, UPC_EAN_EXTENSION
}
