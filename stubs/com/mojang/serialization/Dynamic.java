// Stand-in for DataFixerUpper's Dynamic, over Gson's JsonElement as its one format.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public record Dynamic<T>(JsonElement getValue) {
	public record DataResult<R>(Optional<R> result) {
	}

	public Dynamic<T> createString(String value) { return new Dynamic<>(new JsonPrimitive(value)); }

	public Dynamic<T> createInt(int value) { return new Dynamic<>(new JsonPrimitive(value)); }

	public Dynamic<T> createBoolean(boolean value) { return new Dynamic<>(new JsonPrimitive(value)); }

	public Dynamic<T> createMap(Map<Dynamic<?>, Dynamic<?>> map) {
		JsonObject object = new JsonObject();
		map.forEach((key, value) -> object.add(key.getValue().getAsString(), value.getValue()));
		return new Dynamic<>(object);
	}

	public DataResult<Stream<Dynamic<T>>> asStreamOpt() {
		if (!(getValue instanceof JsonArray array)) {
			// A value that is not an array gives an empty result with no message in this stub,
			// whereas DataFixerUpper's DataResult carries an error.
			return new DataResult<>(Optional.empty());
		}
		return new DataResult<>(Optional.of(StreamSupport.stream(array.spliterator(), false).map(Dynamic<T>::new)));
	}
}
