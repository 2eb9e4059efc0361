/*
 * Wraps a Moshi adapter so that JSON null is handled here, in both directions, and only non-null
 * values reach the delegate.
 */
package app.json.adapter;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

public final class NullSafeJsonAdapter extends JsonAdapter {
    private final JsonAdapter delegate;

    public NullSafeJsonAdapter(JsonAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object fromJson(JsonReader reader) throws IOException {
        // The null token is consumed here, so the delegate never sees it and fromJson returns
        // null.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull();
        } else {
            return delegate.fromJson(reader);
        }
    }

    @Override
    public void toJson(JsonWriter writer, Object value) throws IOException {
        // A null value is written as JSON null without calling the delegate.
        if (value == null) {
            writer.nullValue();
        } else {
            delegate.toJson(writer, value);
        }
    }

    @Override
    public String toString() {
        return delegate + ".nullSafe()";
    }
}
