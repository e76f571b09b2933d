/*
 * Holds what a card detection returned, together with the reader that produced it.
 */
package com;

public class DetectResult
{
    public byte type;
    public byte[] uid;
    public byte sak;
    public byte[] ats;
    final CardReader reader;

    /**
     * Takes only the first byte of the type and sak arrays, so each must have at least one
     * element.
     */
    DetectResult(CardReader reader, byte[] type, byte[] uid, byte[] sak, byte[] ats)
    {
        this.reader = reader;

        this.type = type[0];
        this.uid = uid;
        this.sak = sak[0];
        this.ats = ats;
    }

    /**
     * Leaves type, uid, sak and ats at their defaults for the caller to fill, as detectCard does.
     */
    DetectResult(CardReader reader)
    {
        this.reader = reader;
    }
}
