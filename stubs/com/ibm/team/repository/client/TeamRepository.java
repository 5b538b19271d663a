/*
 * Stand-in for the build server client that hosts this plug-in (not served by any registry):
 * only the members the plug-in and its example call.
 */
package com.ibm.team.repository.client;

import com.ibm.team.build.internal.client.TeamBuildClient;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.UUID;

/**
 * A repository held in memory: it stores copies of saved items and tells the item-change
 * listeners of each saved item's type.
 */
public class TeamRepository implements ITeamRepository, IItemManager {
    private final Map<UUID, IItem> fItems = new LinkedHashMap<>();
    private final Map<IItemType, List<ISharedItemChangeListener>> fListeners = new LinkedHashMap<>();
    private final TeamBuildClient fBuildClient = new TeamBuildClient(this);

    /** The build client, or a library that the plug-ins register as a service of that type. */
    public Object getClientLibrary(Class<?> type) {
        if (type.isInstance(fBuildClient)) {
            return fBuildClient;
        }
        return ServiceLoader.load(type, type.getClassLoader()).findFirst().orElse(null);
    }

    public IItemManager itemManager() {
        return this;
    }

    public synchronized void addItemChangeListener(IItemType itemType, ISharedItemChangeListener listener) {
        fListeners.computeIfAbsent(itemType, type -> new ArrayList<>()).add(listener);
    }

    /** Stores a copy of the item, notifies the listeners, and gives a new working copy of it. */
    public <T extends IItem> T save(T item) {
        T stored = copy(item);
        IItem before;
        List<ISharedItemChangeListener> listeners = new ArrayList<>();
        synchronized (this) {
            before = fItems.put(stored.getItemId(), stored);
            fListeners.forEach((type, registered) -> {
                if (type.getItemClass().isInstance(stored)) {
                    listeners.addAll(registered);
                }
            });
        }
        ISharedItemChangeEvent event = new ISharedItemChangeEvent() {
            public IItem getSharedItem() {
                return stored;
            }

            public IItem getBeforeState() {
                return before;
            }
        };
        for (ISharedItemChangeListener listener : listeners) {
            listener.itemsChanged(List.of(event));
        }
        return copy(stored);
    }

    /** Working copies of the stored items of that type. */
    public synchronized <T extends IItem> List<T> getItems(Class<T> type) {
        List<T> items = new ArrayList<>();
        for (IItem item : fItems.values()) {
            if (type.isInstance(item)) {
                items.add(copy(type.cast(item)));
            }
        }
        return items;
    }

    /** A new working copy of the item, with the same item id. */
    @SuppressWarnings("unchecked")
    public static <T extends IItem> T copy(T item) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(item);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (T) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
