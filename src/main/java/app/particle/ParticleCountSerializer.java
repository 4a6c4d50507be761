package app.particle;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import component.ParticleComponent;

/**
 * Reads the particle count bounds from serialized data; both values are parsed and then discarded,
 * so nothing on this object changes.
 */
abstract public class ParticleCountSerializer extends ParticleComponent {
    @Override
    public void read (Json json, JsonValue jsonData) {
        // the counts are read from the data but not kept
        json.readValue("minParticleCount", int.class, jsonData).intValue();
        json.readValue("maxParticleCount", int.class, jsonData).intValue();
    }
}
