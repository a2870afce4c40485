// Stand-in for Minecraft 1.20.1: net.minecraft.util.RandomSource. Not the real class; only what the mod calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * Here create wraps a plain java.util.Random, while the game returns its own
     * LegacyRandomSource seeded with a unique seed.
     */
    static RandomSource m_216327_() {
        return new JavaRandomSource(new Random());
    }

    int m_188503_(int bound);

    float m_188501_();

    double m_188500_();

    boolean m_188499_();

    double m_188583_();

    // plain source over java.util.Random
    final class JavaRandomSource implements RandomSource {
        private final Random random;

        JavaRandomSource(Random random) {
            this.random = random;
        }

        @Override
        public int m_188503_(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public float m_188501_() {
            return random.nextFloat();
        }

        @Override
        public double m_188500_() {
            return random.nextDouble();
        }

        @Override
        public boolean m_188499_() {
            return random.nextBoolean();
        }

        @Override
        public double m_188583_() {
            return random.nextGaussian();
        }
    }
}
