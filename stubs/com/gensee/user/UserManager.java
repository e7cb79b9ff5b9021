// Stand-in for the vendor SDK's list of the room's users: kept in join order by id; an update replaces
// the user with the same id. The engine names the local user with setMyUserInfo on joining.
package com.gensee.user;

import com.gensee.routine.UserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserManager {
    private static final UserManager ins = new UserManager();

    private final Map<Long, UserInfo> users = new LinkedHashMap<>();
    private long myUserId = -1;

    public static UserManager getIns() {
        return ins;
    }

    public synchronized void setMyUserInfo(UserInfo self) {
        myUserId = self.getId();
        addUser(self);
    }

    public synchronized UserInfo getMyUserInfo() {
        return users.get(myUserId);
    }

    public synchronized void addUser(UserInfo user) {
        if (null != user) {
            users.put(user.getId(), user);
        }
    }

    public synchronized void removeUser(UserInfo user) {
        if (null != user) {
            users.remove(user.getId());
        }
    }

    public synchronized UserInfo getUserByUserId(long userId) {
        return users.get(userId);
    }

    /** The name of a user in the room, or "" when he is not in it. */
    public synchronized String getUserNameByUserId(long userId) {
        UserInfo user = users.get(userId);
        return null == user ? "" : user.getName();
    }

    public synchronized List<UserInfo> getUserList() {
        return new ArrayList<>(users.values());
    }

    public synchronized int getUserCount() {
        return users.size();
    }

    public synchronized void clear() {
        users.clear();
        myUserId = -1;
    }
}
