#version 150

// Stand-in for Minecraft 1.20.1's blit program (fragment): copies the input target.
uniform sampler2D DiffuseSampler;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    fragColor = texture(DiffuseSampler, texCoord);
}
