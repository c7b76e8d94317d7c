/*
 * Wraps a response APDU whose last two bytes are the status words SW1 and SW2, with everything
 * before them as data. The bytes are copied on the way in and on every getBytes or getData call.
 */
package com.cyvaren.mobile.sdk.nfc;

public class ApduResponse  {
  private byte[] bytes;

  public ApduResponse(byte[] apdu) {
    // The array is cloned before it is checked, so later changes by the caller do not reach this
    // object. A null argument throws NullPointerException here.
    apdu = apdu.clone();
    validate(apdu);
    this.bytes = apdu;
  }

  private static void validate(byte[] apdu)
  {
    if (apdu.length < 2) {
      throw new IllegalArgumentException("apdu must be at least 2 bytes long");
    }
  }

  public byte[] getData() {
    byte[] data = new byte[this.bytes.length - 2];
    System.arraycopy(this.bytes,0, data,0, data.length);
    return data;
  }

  public byte getSw1() {
    return this.bytes[this.bytes.length - 2];
  }

  public byte getSw2() {
    return this.bytes[this.bytes.length - 1];
  }

  public byte[] getBytes()
  {
    return this.bytes.clone();
  }

  @Override
  public String toString()
  {
    // Integer.toHexString sign-extends the byte, so SW1 0x90 prints as "ffffff90".
    return "ApduResponse: " + this.bytes.length + " bytes, SW1= " + Integer.toHexString(getSw1()) + " bytes,SW2= " + Integer.toHexString(getSw2());
  }
}
