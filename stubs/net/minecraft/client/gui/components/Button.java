// Stand-in for Minecraft's Button: message, bounds and active flag; a click presses it only while
// it is active.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Button.Builder.m_252987_ drops the height argument here, while Minecraft's builder keeps it as
 * the button's height.
 */
public class Button {
    public boolean f_93623_ = true;
    private final OnPress onPress;
    private Component message;
    private int x;
    private int y;
    private int width;

    private Button(Component message, OnPress onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(new Button(message, onPress));
    }

    public Component getMessage() {
        return message;
    }

    public void m_93666_(Component value) {
        message = value;
    }

    public void click() {
        if (f_93623_) onPress.onPress(this);
    }

    /**
     * Only the message text is drawn, with no button frame, unlike Minecraft's button.
     */
    public void render(GuiGraphics graphics) {
        graphics.m_280137_(null, message.getString(), x + width / 2, y + 6, f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }

    public static class Builder {
        private final Button button;

        private Builder(Button button) {
            this.button = button;
        }

        public Builder m_252987_(int x, int y, int width, int height) {
            button.x = x;
            button.y = y;
            button.width = width;
            return this;
        }

        public Button m_253136_() {
            return button;
        }
    }

    public interface OnPress {
        void onPress(Button button);
    }
}
