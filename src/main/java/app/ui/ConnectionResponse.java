/*
 * Wraps one HttpURLConnection as a ResourceSource, and also holds the Gson adapters that turn
 * money, date, decimal, integer and IBAN values into JSON strings or numbers and back. isLocal
 * checks for status 200. getName uses that check to build an error message from the URL, the
 * status and the error body when the request failed. openStream hands out the success body, and
 * close disconnects. With the no-argument constructor the connection stays null: isLocal is then
 * false, getLocation gives null, close does nothing and openStream throws.
 */
package app.ui;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

public final class ConnectionResponse implements ResourceSource {
    private HttpURLConnection connection;

    /**
     * Registered with Gson for Money values. Amounts are written as formatted strings and read
     * from either strings or numbers.
     */
    public static class AmountAdapter implements JsonDeserializer, JsonSerializer {
        @Override
        public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
            return parseAmount(jsonElement, type, jsonDeserializationContext);
        }

        @Override
        public JsonElement serialize(Object src, Type type, JsonSerializationContext jsonSerializationContext) {
            return serializeAmount((Money) src, type, jsonSerializationContext);
        }

        public Money parseAmount(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            // The text of a string primitive is taken as is. Any other element goes through
            // toString(), so the number 12.5 becomes "12.5", while a string would have kept its
            // quotes, which is why strings take this separate branch.
            if (jsonElement.isJsonPrimitive() && jsonElement.getAsJsonPrimitive().isString()) {
                return Money.parse(jsonElement.getAsString());
            }
            return Money.parse(jsonElement.toString());
        }

        public JsonElement serializeAmount(Money money, Type type, JsonSerializationContext jsonSerializationContext) {
            String format = Money.WEBSERVICE_AMOUNT_FORMATTER.format(money);
            // A null from the formatter is written as an empty JSON string, not as JSON null.
            if (format == null) {
                format = "";
            }
            return new JsonPrimitive(format);
        }
    }

    public static class DateAdapter implements JsonDeserializer, JsonSerializer {
        @Override
        public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
            return parseDate(jsonElement, type, jsonDeserializationContext);
        }

        @Override
        public JsonElement serialize(Object src, Type type, JsonSerializationContext jsonSerializationContext) {
            return serializeDate((DateValue) src, type, jsonSerializationContext);
        }

        public DateValue parseDate(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            // The element must be a primitive; Gson's getAsJsonPrimitive throws
            // IllegalStateException for objects and arrays.
            return DateValue.parse(jsonElement.getAsJsonPrimitive().getAsString());
        }

        public JsonElement serializeDate(DateValue dateValue, Type type, JsonSerializationContext jsonSerializationContext) {
            // Formats with the classic web-service date pattern; a null result becomes "".
            String format = dateValue.format(DateValue.CLASSIC_WS_DATE_FORMATTER);
            if (format == null) {
                format = "";
            }
            return new JsonPrimitive(format);
        }
    }

    public static final class DecimalAdapter implements JsonDeserializer, JsonSerializer {
        @Override
        public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
            return parseDecimal(jsonElement, type, jsonDeserializationContext);
        }

        @Override
        public JsonElement serialize(Object src, Type type, JsonSerializationContext jsonSerializationContext) {
            return serializeDecimal((Money2) src, type, jsonSerializationContext);
        }

        public Money2 parseDecimal(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            // Accepts numbers and numeric strings alike, because getAsBigDecimal parses either.
            return new Money2(jsonElement.getAsJsonPrimitive().getAsBigDecimal());
        }

        public JsonElement serializeDecimal(Money2 money2, Type type, JsonSerializationContext jsonSerializationContext) {
            Number bigDecimal = money2.getBigDecimal();
            // A Money2 without a value is written as the number 0.
            if (bigDecimal == null) {
                bigDecimal = 0;
            }
            return new JsonPrimitive(bigDecimal);
        }
    }

    public static final class IntegerAdapter implements JsonDeserializer {
        @Override
        public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
            return parseInteger(jsonElement, type, jsonDeserializationContext);
        }

        public Integer parseInteger(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            // Reading the value as a string first lets both 42 and "42" parse. A fractional value
            // such as 4.2 makes Integer.valueOf throw NumberFormatException.
            return Integer.valueOf(jsonElement.getAsJsonPrimitive().getAsString());
        }
    }

    public static final class RawValueAdapter implements JsonDeserializer, JsonSerializer {
        @Override
        public Object deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
            return parseRawValue(jsonElement, type, jsonDeserializationContext);
        }

        @Override
        public JsonElement serialize(Object src, Type type, JsonSerializationContext jsonSerializationContext) {
            return serializeRawValue((Iban) src, type, jsonSerializationContext);
        }

        public Iban parseRawValue(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            // Anything that is not a JSON string, including numbers, yields an Iban with an empty
            // raw value instead of failing.
            if (jsonElement.isJsonPrimitive() && jsonElement.getAsJsonPrimitive().isString()) {
                return new Iban(jsonElement.getAsString());
            }
            return new Iban("");
        }

        public JsonElement serializeRawValue(Iban iban, Type type, JsonSerializationContext jsonSerializationContext) {
            String value;
            // A null raw value is written as an empty string.
            if (iban.getRawValue() != null) {
                String rawValue = iban.getRawValue();
                if (rawValue != null) {
                    value = rawValue;
                } else {
                    value = "";
                }
                return new JsonPrimitive(value);
            }
            return new JsonPrimitive("");
        }
    }

    public ConnectionResponse(HttpURLConnection httpURLConnection) {
        this.connection = httpURLConnection;
    }

    public ConnectionResponse() {
    }

    /**
     * Returns "" when there is no connection or no error stream. Each line is appended followed by
     * '\n', so "a\r\nb" comes back as "a\nb\n". A read failure is logged and whatever was read so
     * far is returned. The reader is closed in every case.
     */
    private String readErrorStream(HttpURLConnection httpURLConnection) {
        InputStream errorStream = httpURLConnection != null ? httpURLConnection.getErrorStream() : null;
        if (errorStream == null) {
            return "";
        }
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(errorStream));
        StringBuilder sb = new StringBuilder();
        try {
            String readLine = bufferedReader.readLine();
            while (readLine != null) {
                sb.append(readLine);
                sb.append('\n');
                readLine = bufferedReader.readLine();
            }
        } catch (Exception e) {
            ViewUtils.imageAsset.error(e.getMessage());
        } finally {
            try {
                bufferedReader.close();
            } catch (Exception e2) {
                ViewUtils.imageAsset.error(e2.getMessage());
            }
        }
        return sb.toString();
    }

    @Override
    public InputStream openStream() throws IOException {
        HttpURLConnection httpURLConnection = this.connection;
        InputStream inputStream = null;
        if (httpURLConnection != null) {
            inputStream = httpURLConnection.getInputStream();
        }
        Objects.requireNonNull(inputStream);
        return inputStream;
    }

    @Override
    public void close() {
        HttpURLConnection httpURLConnection = this.connection;
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
    }

    @Override
    public String getLocation() {
        HttpURLConnection httpURLConnection = this.connection;
        if (httpURLConnection != null) {
            return httpURLConnection.getContentType();
        }
        return null;
    }

    @Override
    public String getName() {
        String message = null;
        try {
            if (!isLocal()) {
                HttpURLConnection httpURLConnection = this.connection;
                URL url = httpURLConnection != null ? httpURLConnection.getURL() : null;
                HttpURLConnection httpURLConnection2 = this.connection;
                Integer statusCode = httpURLConnection2 != null ? Integer.valueOf(httpURLConnection2.getResponseCode()) : null;
                String errorBody = readErrorStream(this.connection);
                message = "Unable to fetch " + url + ". Failed with " + statusCode + " \n " + errorBody;
                ViewUtils.imageAsset.error(message);
            }
        } catch (IOException e) {
            ViewUtils.imageAsset.error(e.getMessage());
            message = e.getMessage();
        }
        return message;
    }

    @Override
    public boolean isLocal() {
        try {
            HttpURLConnection httpURLConnection = this.connection;
            return httpURLConnection != null && httpURLConnection.getResponseCode() == 200;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable propagates unchanged. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
