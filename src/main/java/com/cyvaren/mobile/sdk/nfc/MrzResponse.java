/*
 * Parses an MRZ data group into a map keyed by hex tag strings and turns that map into an
 * IMRZResult. The TlvResponse constructor skips the outer tag and length, then calls parse().
 * parse() requires a 5F1F element, picks a field layout from the value's byte length, cuts fixed
 * byte ranges into strings and finally stores the whole MRZ text. Parsing throws
 * KmcRuntimeException on a wrong tag, on a value running past the buffer, or on a TD_3 value under
 * 88 bytes. toMrzResult hands selected entries to MrzResult, which strips '<' filler and splits
 * the name.
 */
package com.cyvaren.mobile.sdk.nfc;

import com.cyvaren.kmc.ken.engines.data.IMRZResult;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk._internal.Log2;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;

public class MrzResponse extends TlvResponse {

    private static final String TAG = "n";
    /**
     * Has no initializer because parse() runs inside the superclass constructor, before subclass
     * initializers; an initializer would run afterwards and replace the filled map.
     */
    private HashMap<String, String> fields;
    
    
    /**
     * The base constructor calls parse(), so a finished MrzResponse always has fields filled, and
     * bad data throws here.
     */
    public MrzResponse(byte[] dataGroup) {
        super(dataGroup, 0x61);
    }
    
    /**
     * Layouts told apart only by the value's byte length in toMrzFormat.
     */
    enum MrzFormat {
        TD_1,
        TD_2,
        TD_3;
    }

    @Override
    public void parse() {
        fields = new HashMap<String, String>();
        
        if(readTag() != 0x5F1F) { // 5F1F = MRZ data element
            Log2.e(TAG, "TagError InvalidResponse");
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception(
            "TagError InvalidResponse"));
        }
        byte[] data = readValue();
        
        // TD_1 and TD_2 need an exact length; every other length, short ones included, goes to
        // TD_3, which enforces at least 88 bytes.
        MrzFormat mrzFormat = toMrzFormat(data.length);
        
        switch(mrzFormat) {
        case TD_1:
            parseTd1(data);
            break;
        case TD_2:
            parseTd2(data);
            break;
        default:
            parseTd3(data);
        }
        
        // The full value is kept as one string under the element's own tag and becomes the mrz
        // argument of MrzResult.
        fields.put("5F1F", new String(data, Charset.forName("UTF-8")));
    }

    /**
     * The 90-byte value is three 30-byte lines: bytes 0 to 29 carry code, state, number, check
     * digit and an optional range at 15 to 29; bytes 30 to 59 carry dates, sex, nationality, a
     * second optional range at 48 to 58 and the composite check digit at 59; bytes 60 to 89 hold
     * the name.
     */
    private void parseTd1(byte[] data) {
        
        fields.put("5F03", new String(Arrays.copyOfRange(data, 0, 2), Charset.forName("UTF-8"))); // DocumentCode Tag
        fields.put("5F28", new String(Arrays.copyOfRange(data, 2, 5), Charset.forName("UTF-8"))); // IssuingStateCode Tag
        fields.put("5A", new String(Arrays.copyOfRange(data, 5, 14), Charset.forName("UTF-8")));  // DocumentNumber Tag
        fields.put("5F04", new String(Arrays.copyOfRange(data, 14, 15), Charset.forName("UTF-8"))); // CheckDigit for DocumentNumber Tag
        // Both ranges decode to non-empty strings, so the personal number becomes bytes 15 to 29
        // followed by bytes 48 to 58, 26 characters before MrzResult strips the '<' filler.
        String personalNumber = "";
        if(!new String(Arrays.copyOfRange(data, 15, 30), Charset.forName("UTF-8")).isEmpty())
        {
        	personalNumber = new String(Arrays.copyOfRange(data, 15, 30), Charset.forName("UTF-8"));
        	if(!new String(Arrays.copyOfRange(data, 48, 59), Charset.forName("UTF-8")).isEmpty())
        		personalNumber = personalNumber.concat(new String(Arrays.copyOfRange(data, 48, 59), Charset.forName("UTF-8")));
        }
        else if (!new String(Arrays.copyOfRange(data, 48, 59), Charset.forName("UTF-8")).isEmpty())
		{
			personalNumber = new String(Arrays.copyOfRange(data, 48, 59), Charset.forName("UTF-8"));
		}
        fields.put("53", personalNumber);  // Personal Number Tag
        fields.put("5F57", new String(Arrays.copyOfRange(data, 30, 36), Charset.forName("UTF-8"))); // DateOfBirth Tag
        fields.put("5F05", new String(Arrays.copyOfRange(data, 36, 37), Charset.forName("UTF-8"))); // CheckDigit DateOfBirth Tag
        fields.put("5F35", new String(Arrays.copyOfRange(data, 37, 38), Charset.forName("UTF-8"))); // Sex Tag
        fields.put("59", new String(Arrays.copyOfRange(data, 38, 44), Charset.forName("UTF-8"))); // DateOfExpiry Tag
        fields.put("5F06", new String(Arrays.copyOfRange(data, 44, 45), Charset.forName("UTF-8"))); // CheckDigit DateOfExpiry Tag
        fields.put("5F2C", new String(Arrays.copyOfRange(data, 45, 48), Charset.forName("UTF-8"))); // NationalityCode Tag
        fields.put("5F07", new String(Arrays.copyOfRange(data, 59, 60), Charset.forName("UTF-8")));  // Composite CheckDigit Tag
        fields.put("5B", new String(Arrays.copyOfRange(data, 60, data.length), Charset.forName("UTF-8"))); // Name Tag
    }
    
    /**
     * The 72-byte value is two 36-byte lines: bytes 0 to 35 hold code, state and name, and bytes
     * 36 to 71 hold the rest. toMrzFormat guarantees exactly 72 bytes, so every range is in
     * bounds.
     */
    private void parseTd2(byte[] data) {
        fields.put("5F03", new String(Arrays.copyOfRange(data, 0, 2), Charset.forName("UTF-8"))); // DocumentCode Tag
        fields.put("5F28", new String(Arrays.copyOfRange(data, 2, 5), Charset.forName("UTF-8"))); // IssuingStateCode Tag
        fields.put("5B", new String(Arrays.copyOfRange(data, 5, 36), Charset.forName("UTF-8"))); // Name Tag
        fields.put("5A", new String(Arrays.copyOfRange(data, 36, 45), Charset.forName("UTF-8")));  // DocumentNumber Tag
        fields.put("5F04", new String(Arrays.copyOfRange(data, 45, 46), Charset.forName("UTF-8"))); // CheckDigit for DocumentNumber Tag
        fields.put("5F2C", new String(Arrays.copyOfRange(data, 46, 49), Charset.forName("UTF-8"))); // NationalityCode Tag
        fields.put("5F57", new String(Arrays.copyOfRange(data, 49, 55), Charset.forName("UTF-8"))); // DateOfBirth Tag
        fields.put("5F05", new String(Arrays.copyOfRange(data, 55, 56), Charset.forName("UTF-8"))); // CheckDigit DateOfBirth Tag
        fields.put("5F35", new String(Arrays.copyOfRange(data, 56, 57), Charset.forName("UTF-8"))); // Sex Tag
        fields.put("59", new String(Arrays.copyOfRange(data, 57, 63), Charset.forName("UTF-8"))); // DateOfExpiry Tag
        fields.put("5F06", new String(Arrays.copyOfRange(data, 63, 64), Charset.forName("UTF-8"))); // CheckDigit DateOfExpiry Tag
        fields.put("53", new String(Arrays.copyOfRange(data, 64, 71), Charset.forName("UTF-8"))); // PersonalNumber Tag
        fields.put("5F07", new String(Arrays.copyOfRange(data, 71, 72), Charset.forName("UTF-8")));  // Composite CheckDigit Tag
    }
    
    /**
     * Two 44-byte lines: bytes 0 to 43 hold code, state and name, and bytes 44 to 87 hold the
     * rest, with single check digits read by index. Bytes past index 87 in a longer value are
     * ignored.
     */
    private void parseTd3(byte[] data) {
        // Guards the highest index read, 87; TD_1 and TD_2 need no such check because their
        // lengths are exact.
        if (data.length < 88) {
            Log2.e(TAG, "TagError InvalidResponse");
            throw new KmcRuntimeException(ErrorInfo.KMC_NFC_EXCEPTION, new Exception(
            "TagError InvalidResponse"));
        }
        fields.put("5F03", new String(Arrays.copyOfRange(data, 0, 2), Charset.forName("UTF-8"))); // DocumentCode Tag
        fields.put("5F28", new String(Arrays.copyOfRange(data, 2, 5), Charset.forName("UTF-8"))); // IssuingStateCode Tag
        fields.put("5B", new String(Arrays.copyOfRange(data, 5, 44), Charset.forName("UTF-8"))); // Name Tag
        fields.put("5A", new String(Arrays.copyOfRange(data, 44, 53), Charset.forName("UTF-8")));  // DocumentNumber Tag
        fields.put("5F04", new String(new byte[]{data[53]}, Charset.forName("UTF-8"))); // CheckDigit for DocumentNumber Tag
        fields.put("5F2C", new String(Arrays.copyOfRange(data, 54, 57), Charset.forName("UTF-8"))); // NationalityCode Tag
        fields.put("5F57", new String(Arrays.copyOfRange(data, 57, 63), Charset.forName("UTF-8"))); // DateOfBirth Tag
        fields.put("5F05", new String(new byte[]{data[63]}, Charset.forName("UTF-8"))); // CheckDigit DateOfBirth Tag
        fields.put("5F35", new String(new byte[]{data[64]}, Charset.forName("UTF-8"))); // Sex Tag
        fields.put("59", new String(Arrays.copyOfRange(data, 65, 71), Charset.forName("UTF-8"))); // DateOfExpiry Tag
        fields.put("5F06", new String(new byte[]{data[71]}, Charset.forName("UTF-8"))); // CheckDigit DateOfExpiry Tag
        fields.put("53", new String(Arrays.copyOfRange(data, 72, 86), Charset.forName("UTF-8"))); // PersonalNumber Tag
        fields.put("5F02", new String(new byte[]{data[86]}, Charset.forName("UTF-8"))); // CheckDigit for PersonalNumber Tag
        fields.put("5F07", new String(new byte[]{data[87]}, Charset.forName("UTF-8")));  // Composite CheckDigit Tag
    }

    /**
     * Only the byte length decides: 90 gives TD_1, 72 gives TD_2, and any other length, including
     * 0, gives TD_3.
     */
    private MrzFormat toMrzFormat(int length) {
        if(length == 90) return MrzFormat.TD_1;
        if(length == 72) return MrzFormat.TD_2;
        
       return MrzFormat.TD_3;
    }

    /**
     * Arguments are positional, so their order must follow the MrzResult constructor's parameters.
     * Each layout fills every key read here, so no argument is null, which matters because the
     * constructor calls replace and split on several of them. 5B is passed twice; MrzResult
     * derives surname and given names from the givenNames argument alone.
     */
    public IMRZResult toMrzResult()
    {
        return new MrzResult(
                fields.get("5F1F"), 
                fields.get("5F03"), 
                fields.get("5F28"), 
                fields.get("5A"), 
                fields.get("53"), 
                fields.get("5F04"), 
                fields.get("5F35"), 
                fields.get("5B"), 
                fields.get("5B"), 
                fields.get("5F2C"), 
                fields.get("5F57"), 
                fields.get("5F05"),
                fields.get("59"), 
                fields.get("5F06")
        );
    }

    /**
     * Built once per toMrzResult call; the constructor normalizes the strings, and the getters
     * return them unchanged.
     */
    static class MrzResult implements IMRZResult {

        private String mrz;
        private String documentCode;
        private String issuingStateCode;
        private String documentNumber; 
        private String personalNumber; 
        private String documentType;
        private String gender; 
        private String surname;
        private String givenNames;
        private String nationalityCode;
        private String dateOfBirth; 
        private String optionalData;
        private String dateOfExpiry; 
        private String checkDigit;
        
        public MrzResult(String mrz, String documentCode, String issuingStateCode,
                String documentNumber, String personalNumber, String documentType, String gender, String surname,
                String givenNames, String nationalityCode, String dateOfBirth, String optionalData, String dateOfExpiry, String checkDigit) {
            super();
            this.mrz = mrz;
            // '<' filler is removed, so a nine-byte number such as AB123<<<< becomes AB123; the
            // same applies to the document number and the personal number below.
            this.documentCode = documentCode.replace("<", "");
            this.issuingStateCode = issuingStateCode;
            this.documentNumber = documentNumber.replace("<", "");;
            this.personalNumber = personalNumber.replace("<", "");;
            this.documentType = documentType;
            this.gender = gender;
            
            // the name field holds "SURNAME<<GIVEN<NAMES"
            String[] name = givenNames.split("<<");
            // split drops trailing empty strings: DOE<<JOHN<PAUL<<<< gives [DOE, JOHN<PAUL], so
            // the given names become JOHN PAUL and the surname DOE. Without any << the given names
            // are empty and the surname is the whole field with '<' turned into spaces.
            this.givenNames = name.length > 1 ? name[1].replace("<", " ") : "";
            this.surname = name[0].replace("<", " ");
            this.nationalityCode = nationalityCode;
            this.dateOfBirth = dateOfBirth;
            this.optionalData = optionalData;
            this.dateOfExpiry = dateOfExpiry;
            this.checkDigit = checkDigit;
        }

        @Override
        public String getMRZ() {
            return mrz;
        }

        @Override
        public String getDocumentCode() {
            return documentCode;
        }

        @Override
        public String getIssuingStateCode() {
            return issuingStateCode;
        }

        @Override
        public String getDocumentNumber() {
            return documentNumber;
        }

        @Override
        public String getPersonalNumber() {
            return personalNumber;
        }

        @Override
        public String getGender() {
            return gender;
        }

        @Override
        public String getGivenNames() {
            return givenNames;
        }

        @Override
        public String getSurname() {
            return surname;
        }

        @Override
        public String getNationalityCode() {
            return nationalityCode;
        }

        @Override
        public String getDateOfBirth() {
            return dateOfBirth;
        }

        @Override
        public String getDateOfExpiry() {
            return dateOfExpiry;
        }
    }
}
