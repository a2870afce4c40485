// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.client.event.ScreenEvent. Not the real class; only what the mod calls.
package net.minecraftforge.client.event;

public class ScreenEvent extends net.minecraftforge.eventbus.api.Event {

    public static class BackgroundRendered extends net.minecraftforge.client.event.ScreenEvent {
    }

    public static class Opening extends net.minecraftforge.client.event.ScreenEvent {
    }

    public static class Init extends net.minecraftforge.client.event.ScreenEvent {

        public static class Post extends net.minecraftforge.client.event.ScreenEvent.Init {
        }
    }

    public static class Render extends net.minecraftforge.client.event.ScreenEvent {

        public static class Pre extends net.minecraftforge.client.event.ScreenEvent.Render {
        }

        public static class Post extends net.minecraftforge.client.event.ScreenEvent.Render {
        }
    }

    public static class MouseButtonPressed extends net.minecraftforge.client.event.ScreenEvent {

        public static class Pre extends net.minecraftforge.client.event.ScreenEvent.MouseButtonPressed {
        }
    }

    public static class MouseButtonReleased extends net.minecraftforge.client.event.ScreenEvent {

        public static class Pre extends net.minecraftforge.client.event.ScreenEvent.MouseButtonReleased {
        }
    }

    public static class MouseDragged extends net.minecraftforge.client.event.ScreenEvent {

        public static class Pre extends net.minecraftforge.client.event.ScreenEvent.MouseDragged {
        }
    }

    public static class MouseScrolled extends net.minecraftforge.client.event.ScreenEvent {

        public static class Pre extends net.minecraftforge.client.event.ScreenEvent.MouseScrolled {
        }
    }
}
