#version 150

// Darkens the screen's edges by Intensity (0 = untouched, 1 = dark edges).
uniform sampler2D DiffuseSampler;
uniform float Intensity;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    vec3 color = texture(DiffuseSampler, texCoord).rgb;
    float edge = smoothstep(0.35, 1.0, length(texCoord - 0.5) * 1.4142);
    fragColor = vec4(color * (1.0 - Intensity * edge), 1.0);
}
