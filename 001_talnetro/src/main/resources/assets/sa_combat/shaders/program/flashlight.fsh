#version 150

// Brightens what lies inside the beam cones: each pixel's point (from depth, camera-relative) is lit by
// the core, spill and wash cones of each beam, fading out to the beam's range.
uniform sampler2D DiffuseSampler;
uniform sampler2D DiffuseDepthSampler;
uniform mat4 InvProjMat;
uniform mat4 InvViewMat;
uniform mat4 BeamOrigin; // column i: beam i's origin xyz (camera-relative), range
uniform mat4 BeamAxis;   // column i: beam i's direction xyz, intensity
uniform float BeamCount;
uniform vec2 CoreCone;   // cosines of the inner and outer angle
uniform vec2 SpillCone;
uniform vec2 WashCone;
uniform vec2 LobeWeights; // spill, wash
uniform vec3 LightColor;
uniform float ShaderPackMode; // 1 with a shader pack: a softer beam, as the lit item is dimmed then

in vec2 texCoord;

out vec4 fragColor;

float cone(float cosAngle, vec2 cosines) {
    return smoothstep(cosines.y, cosines.x, cosAngle);
}

void main() {
    vec3 color = texture(DiffuseSampler, texCoord).rgb;
    float depth = texture(DiffuseDepthSampler, texCoord).r;
    vec4 view = InvProjMat * vec4(vec3(texCoord, depth) * 2.0 - 1.0, 1.0);
    vec3 point = (InvViewMat * vec4(view.xyz / view.w, 1.0)).xyz;
    float light = 0.0;
    for (int i = 0; i < int(BeamCount); i++) {
        vec3 toPoint = point - BeamOrigin[i].xyz;
        float dist = length(toPoint);
        float cosAngle = dot(toPoint / max(dist, 0.0001), BeamAxis[i].xyz);
        float lobes = cone(cosAngle, CoreCone) + LobeWeights.x * cone(cosAngle, SpillCone)
                + LobeWeights.y * cone(cosAngle, WashCone);
        light += lobes * clamp(1.0 - dist / BeamOrigin[i].w, 0.0, 1.0) * BeamAxis[i].w;
    }
    light *= mix(1.0, 0.62, ShaderPackMode);
    fragColor = vec4(color * (1.0 + LightColor * light), 1.0);
}
