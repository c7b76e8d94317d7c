/*
 * Supplies Retrofit body converters backed by a single Gson instance. For each requested type it
 * gets Gson's TypeAdapter and wraps it, together with the Gson, in a response or request
 * converter. create rejects a null Gson, so both kinds of converter receive a non-null instance.
 */
package app.ui;

import okhttp3.RequestBody;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class GsonConverterFactory extends Converter.Factory {
    public static GsonConverterFactory create(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<Account2, ?> responseBodyConverter(Type type,
                                                        Annotation[] annotations, Retrofit retrofit) {
        // Only the type selects the adapter; the annotations and the Retrofit instance are not
        // consulted.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new ResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                       Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new RequestBodyConverter<>(gson, adapter);
    }
}
