/*
 * Holds the fields of a command APDU and serialises them in encode(). The order is CLA, INS, P1,
 * P2, then keyId only when nonzero, the data only when non-null and non-empty, and Le only when
 * hasLe is set. The data array is kept and returned by reference, not copied. Example: keyId 0,
 * data {1, 2} and hasLe true encode to 4 + 2 + 1 = 7 bytes.
 */
package com.cyvaren.mobile.sdk.nfc;

import app.ui.ByteArrays;

public class CommandApdu {
  private byte cla;

  private byte ins;

  private byte p1;

  private byte p2;

  private byte keyId;

  private byte[] _data;

  private byte le;

  private boolean hasLe;

  private byte[] bytes;

  public CommandApdu(byte cla, byte ins, byte p1, byte p2, byte keyId, byte[] data, byte le, boolean hasLe) {
    this.cla = cla;
    this.ins = ins;
    this.p1 = p1;
    this.p2 = p2;
    this.keyId = keyId;
    this._data = data;
    this.le = le;
    this.hasLe = hasLe;
  }

  public byte getCla() {
    return this.cla;
  }

  public byte getIns() {
    return this.ins;
  }

  public byte getP1() {
    return this.p1;
  }

  public byte getP2() {
    return this.p2;
  }

  public byte getKeyId() {
    return this.keyId;
  }

  public byte[] getData() {
    return this._data;
  }

  public byte getLe() {
    return this.le;
  }

  public boolean hasLe() {
    return this.hasLe;
  }

  public byte[] encode() {
    // encode rebuilds the array from the fields on every call and also keeps it in bytes.
    this.bytes = new byte[] { this.cla, this.ins, this.p1, this.p2 };

    // A zero keyId means no key byte, so a key id of 0 cannot be sent.
    if (this.keyId != 0) {
      this.bytes = ByteArrays.append(this.bytes, this.keyId);
    }

    if ((this._data != null) && (this._data.length > 0)) {
      this.bytes = ByteArrays.concat(this.bytes, this._data);
    }

    // Le is appended whenever hasLe is true, even when le is 0.
    if (this.hasLe) {
      this.bytes = ByteArrays.append(this.bytes, this.le);
    }

    return this.bytes;
  }
}
