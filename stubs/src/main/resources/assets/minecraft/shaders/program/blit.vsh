#version 150

// Stand-in for Minecraft 1.20.1's blit program (vertex): the screen quad's texture coordinate.
in vec4 Position;

uniform mat4 ProjMat;
uniform vec2 OutSize;

out vec2 texCoord;

void main() {
    vec4 screen = ProjMat * vec4(Position.xy, 0.0, 1.0);
    gl_Position = vec4(screen.xy, 0.2, 1.0);
    texCoord = Position.xy / OutSize;
}
