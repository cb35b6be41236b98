package com.syrivel.domain.map.utils;

/**
 * An object that writes its state into a SerializeStream and reads it back in the same order.
 */
public interface ISerializable {

    void serialize(SerializeStream stream);

    void deserialize(SerializeStream stream);
}
