/*
 * Holds a 12-byte record header, two shorts then two ints, read and written in big-endian
 * DataInput/DataOutput order.
 */
package com.galvizo.yicai;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class RecordHeader
{
    public short kind;
    public short version;
    public int offset;
    public int length;
    
    /**
     * The byte count of one header: 2 + 2 + 4 + 4.
     */
    public static int SIZE = 12;

    public final void readFrom(DataInputStream dis)  {
        // Read failures are swallowed: fields read before the failure keep their new values, and
        // the rest are unchanged.
        try
        {
			this.kind = dis.readShort();
			this.version = dis.readShort();
			this.offset = dis.readInt();
			this.length = dis.readInt();
        } catch (Exception ex) {
        
        }
    }

    public final void writeTo(DataOutputStream dos) {
 
        // Unlike readFrom, write failures are rethrown unchecked.
        try
        {
            dos.writeShort(this.kind);
            dos.writeShort(this.version);
            dos.writeInt(this.offset);
            dos.writeInt(this.length);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
