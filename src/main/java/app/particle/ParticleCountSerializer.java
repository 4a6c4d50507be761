package app.particle;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import component.ParticleComponent;

/**
 * Reads the particle count bounds from serialized data, after the parent's own state.
 */
abstract public class ParticleCountSerializer extends ParticleComponent {
    public int minParticleCount, maxParticleCount;

    @Override
    public void read (Json json, JsonValue jsonData) {
        super.read(json, jsonData);
        minParticleCount = json.readValue("minParticleCount", int.class, jsonData).intValue();
        maxParticleCount = json.readValue("maxParticleCount", int.class, jsonData).intValue();
    }
}
