package com.cyvaren.mobile.sdk.capture.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>Represents credit card data that can be retrieved
 * after image processing.</p>
 */
public class CreditCard extends CaptureData implements Parcelable {
    /**
     * Fields start as empty strings, so getters return non-null until a setter or a parcel read
     * stores null.
     */
    private String name = new String();
    private String cardNumber = new String();
    private String expirationMonth = new String();
    private String expirationYear = new String();
    private String cvv = new String();

    /**
     * Default constructor
     */
    public CreditCard() {
        // Empty constructor
    }

    /**
     * Constructor for parcelable object
     * @param inParcel Parcel representing the reconstructing object
     */
    public CreditCard(final Parcel inParcel) {
        // All state comes from readFromParcel, so this constructor depends on the read order
        // matching writeToParcel.
        readFromParcel(inParcel);
    }

    /**
     * Return the name on card
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Set the name
     *
     * @param name name
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Return the card number
     *
     * @return card number
     */
    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * Set card number
     *
     * @param cardNumber card number
     */
    public void setCardNumber(final String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * Return expiration month
     *
     * @return expiration month
     */
    public String getExpirationMonth() {
        return expirationMonth;
    }

    /**
     * Set expiration month
     *
     * @param expirationMonth expiration month
     */
    public void setExpirationMonth(final String expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    /**
     * Return expiration year
     *
     * @return expiration year
     */
    public String getExpirationYear() {
        return expirationYear;
    }

    /**
     * Set expiration year
     *
     * @param expirationYear expiration year
     */
    public void setExpirationYear(final String expirationYear) {
        this.expirationYear = expirationYear;
    }

    /**
     * Return cvv
     *
     * @return cvv
     */
    public String getCvv() {
        return cvv;
    }

    /**
     * Set cvv
     *
     * @param cvv cvv
     */
    public void setCvv(final String cvv) {
        this.cvv = cvv;
    }

    @Override
    public int describeContents() {
        // Only strings are written and no file descriptors, so there are no special contents to
        // flag.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel outParcel, final int flags) {
        // The write order is the wire format. readFromParcel must read these seven strings in
        // exactly this order, with the inherited image ids last. A new field must be added at the
        // same position in both methods.
        outParcel.writeString(name);
        outParcel.writeString(cardNumber);
        outParcel.writeString(expirationMonth);
        outParcel.writeString(expirationYear);
        outParcel.writeString(cvv);
        outParcel.writeString(capturedImageId);
        outParcel.writeString(processedImageId);
    }

    /**
     *  Creates CreditCard instances from a Parcel
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        // Android looks up a Parcelable's public static CREATOR field by name, so this field must
        // keep that name.
        @Override
        public CreditCard createFromParcel(final Parcel inParcel) {
            return new CreditCard(inParcel);
        }

        @Override
        public CreditCard[] newArray(final int size) {
            // Every slot in the returned array is null; callers fill it.
            return new CreditCard[size];
        }
    };

    /**
     * This replaces the empty-string defaults. A string that was written as null reads back as
     * null.
     */
    private void readFromParcel(final Parcel inParcel) {
        name = inParcel.readString();
        cardNumber = inParcel.readString();
        expirationMonth = inParcel.readString();
        expirationYear = inParcel.readString();
        cvv = inParcel.readString();
        capturedImageId = inParcel.readString();
        processedImageId = inParcel.readString();
    }

}
