/*
 * Saves a MapPosition into a SerializeStream and rebuilds it on read. serialize writes x and y,
 * then the floorplan name, position name and foreign ID, and deserialize must read them back in
 * exactly that order because the stream carries no field names. The factory starts each instance
 * at MapPosition.NULL so that a bundle has an object to deserialize into.
 */
package com.syrivel.domain.map.coordinate;

import com.syrivel.domain.map.utils.ISerializable;
import com.syrivel.domain.map.utils.ISerializableFactory;
import com.syrivel.domain.map.utils.SerializeStream;

/**
 * Wraps a MapPosition so it can be stored in an IBundle.
 */
public class SerializableMapPosition implements ISerializable {

    private MapPosition position;

    /**
     * Private constructor; callers go through newSerializableMapPosition or the factory.
     */
    private SerializableMapPosition(MapPosition position) {
        this.position = position;
    }

    public static SerializableMapPosition newSerializableMapPosition(MapPosition position) {
        return new SerializableMapPosition(position);
    }

    /**
     * Factory for IBundle.getSerializable; when nothing was saved the position read is
     * MapPosition.NULL.
     */
    public static ISerializableFactory<SerializableMapPosition> newSerializerFactory() {
        return new ISerializableFactory<SerializableMapPosition>() {
            @Override
            public SerializableMapPosition newInstance() {
                return new SerializableMapPosition(MapPosition.NULL);
            }
        };
    }

    public MapPosition readPosition() {
        return position;
    }

    @Override
    public void serialize(SerializeStream stream) {
        stream.writeFloat(position.getX());
        stream.writeFloat(position.getY());
        stream.writeString(position.getFloorplanName());
        stream.writeString(position.getPositionName());
        stream.writeString(position.getForeignID());
    }

    @Override
    public void deserialize(SerializeStream stream) {
        float x = stream.readFloat();
        float y = stream.readFloat();
        String floorplanName = stream.readString();
        String positionName = stream.readString();
        String foreignID = stream.readString();
        // Replaces the held reference rather than changing the old object, so a position returned
        // earlier by readPosition is left as it was.
        position = MapPosition.newPosition(x, y, floorplanName, positionName, foreignID);
    }
}
