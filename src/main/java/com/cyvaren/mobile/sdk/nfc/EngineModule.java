/*
 * Binds each concrete nfc class to the chip or engine interface it is exposed as. Every method
 * returns its argument unchanged, only widening its type. The Provide*Factory classes call these
 * methods with instances taken from their providers.
 */
package com.cyvaren.mobile.sdk.nfc;

import com.cyvaren.kmc.ken.engines.INFCTagReader;
import com.cyvaren.mobile.sdk.chip.AccessKeyProvider;
import com.cyvaren.mobile.sdk.chip.Adapter2;
import com.cyvaren.mobile.sdk.chip.ApduChannel;
import com.cyvaren.mobile.sdk.chip.CardHelper;
import com.cyvaren.mobile.sdk.chip.CipherEngine;
import com.cyvaren.mobile.sdk.chip.FileReadable;
import com.cyvaren.mobile.sdk.chip.IsoDepSession;

public class EngineModule {
  
  /**
   * Returns the DataEncoder as the CardHelper binding.
   */
  public CardHelper provideLuminanceSource(DataEncoder engine){
    return engine;
  }

  public IsoDepSession provideTransport(NfcTagConnection transport){
    return transport;
  }

  public Adapter2 provideAdapter(BacAuthenticator adapter){
    return adapter;
  }

  public CipherEngine provideEngine(DesCipher engine){
    return engine;
  }

  public AccessKeyProvider provideReaderSource(SecureChannel reader){
    return reader;
  }

  public INFCTagReader provideTagReader(NfcPassportReader tagReader){
    return tagReader;
  }

  public FileReadable provideScanner(BinaryFileReader scanner){
    return scanner;
  }

  /**
   * Returns the ApduProcessor as the ApduChannel binding.
   */
  public ApduChannel provideDecoder(ApduProcessor decoder){
    return decoder;
  }
}
