// Stand-in for DataFixerUpper's MapCodec: here it only rebuilds a value from its input, as the
// block codecs rebuild a block from its settings.
package com.mojang.serialization;

import java.util.function.Function;

public class MapCodec<A> {
    private final Function<Object, ? extends A> decoder;

    public MapCodec(Function<Object, ? extends A> decoder) {
        this.decoder = decoder;
    }

    public A decode(Object input) {
        return decoder.apply(input);
    }
}
