package com.galvonex.redpacket;

/**
 * A red packet that was sent: its id, greeting, sender name, amount (as the payment service
 * writes it), number of shares and type (1 personal, 2 group).
 */
public class RedPacketInfo {
    public String redId;
    public String redMessage;
    public String redName;
    public String redAmount;
    public int redNumber;
    public int redType;
}
