// Stand-in for Forge's event bus. register(Class) subscribes the class's static @SubscribeEvent
// methods by their event parameter type (and the type argument of a generic event); addListener
// adds a lambda, which only takes the events it can be cast to; post calls listeners in priority
// order, and a cancelled event reaches no later listener.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        for (Method method : ((Class<?>) target).getDeclaredMethods()) {
            SubscribeEvent subscription = method.getAnnotation(SubscribeEvent.class);
            if (subscription == null || !Modifier.isStatic(method.getModifiers())) continue;
            Type parameter = method.getGenericParameterTypes()[0];
            Type generic = parameter instanceof ParameterizedType type ? type.getActualTypeArguments()[0] : null;
            add(new Listener(subscription.priority(), method.getParameterTypes()[0], generic, event -> invoke(method, event)));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        add(new Listener(EventPriority.NORMAL, Event.class, null, event -> acceptIfTyped((Consumer<Event>) listener, event)));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener) {
        add(new Listener(EventPriority.NORMAL, eventType, null, (Consumer<Event>) listener));
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : List.copyOf(listeners)) {
            if (event.isCanceled()) break;
            if (listener.type.isInstance(event) && (listener.generic == null
                    || event instanceof GenericEvent<?> generic && generic.getGenericType() == listener.generic)) {
                listener.handler.accept(event);
            }
        }
        return event.isCanceled();
    }

    private void add(Listener listener) {
        listeners.add(listener);
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    private static void invoke(Method method, Event event) {
        try {
            method.invoke(null, event);
        } catch (InvocationTargetException failure) {
            if (failure.getCause() instanceof RuntimeException runtime) throw runtime;
            throw new IllegalStateException(failure.getCause());
        } catch (IllegalAccessException failure) {
            throw new IllegalStateException(failure);
        }
    }

    /**
     * A lambda keeps no record of its event type, so an event of another type fails the lambda's
     * own cast, which is thrown right here (the lambda's frame is hidden); a cast failing inside
     * the listener's code is rethrown.
     */
    private static void acceptIfTyped(Consumer<Event> listener, Event event) {
        try {
            listener.accept(event);
        } catch (ClassCastException notItsType) {
            if (!EventBus.class.getName().equals(notItsType.getStackTrace()[0].getClassName())) throw notItsType;
        }
    }

    private record Listener(EventPriority priority, Class<?> type, Type generic, Consumer<Event> handler) {
    }
}
