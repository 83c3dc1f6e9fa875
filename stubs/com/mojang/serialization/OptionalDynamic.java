// Stand-in for DataFixerUpper's OptionalDynamic.
package com.mojang.serialization;

import java.util.Optional;

public record OptionalDynamic<T>(Optional<Dynamic<T>> result) {
}
