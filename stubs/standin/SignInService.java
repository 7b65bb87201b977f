/*
 * Stand-in for the sign-in service behind Rocket's account calls (not the real service). It keeps
 * the accounts and computes ids, tokens, bind states, history and succession codes from the
 * requests, answering through the SDK's account callbacks at once, on the calling thread.
 * The accounts are the service's, shared by every install in this process; one instance is one
 * install (one device id) with its logged-in account and its history of accounts.
 * Login type 1 is the guest (one guest account per device); any other positive type is a provider,
 * whose identity on this device is computed from the type and the device id, so logging in with a
 * type makes that account the first time and finds it afterwards.
 */
package standin;

import com.bytedance.ttgame.rocketapi.account.ExtraBindData;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class SignInService {
    public static final int GUEST = 1;

    public static final int NOT_LOGGED_IN = -1001;
    public static final int UNKNOWN_ACCOUNT = -1002;
    public static final int BAD_LOGIN_TYPE = -1003;
    public static final int ALREADY_BOUND = -1004;
    public static final int NOT_BOUND = -1005;
    public static final int NO_SUCCESSION_CODE = -1006;
    public static final int SUCCESSION_CODE_EXISTS = -1007;
    public static final int WRONG_SUCCESSION_CODE = -1008;
    public static final int MINOR_LIMIT_NOT_SET = -1009;

    private static final class Account {
        final long userId;
        /** the login type it was made with */
        final int type;
        /** login type -> the provider's id of the identity bound */
        final Map<Integer, Long> binds = new TreeMap<>();
        /** region -> the minor limit content set there */
        final Map<String, String> minorLimits = new HashMap<>();
        String successionId;
        String successionCode;

        Account(long userId, int type) {
            this.userId = userId;
            this.type = type;
        }
    }

    private static final Map<Long, Account> ACCOUNTS = new HashMap<>();
    /** device id -> its guest account */
    private static final Map<String, Long> GUESTS = new HashMap<>();
    /** succession id -> account */
    private static final Map<String, Long> SUCCESSIONS = new HashMap<>();
    private static long lastUserId = 7_000_000_000L;
    private static int counter;

    private final String deviceId;
    private final String channel;
    private final String channelId;
    /** this device's accounts, latest login first */
    private final LinkedList<Long> history = new LinkedList<>();
    /** logged in (and so logged in again by autoLogin) until logout */
    private Account current;
    private String token;

    public SignInService(String deviceId, String channel, String channelId) {
        this.deviceId = deviceId;
        this.channel = channel;
        this.channelId = channelId;
    }

    public boolean canAutoLogin() {
        return current != null;
    }

    public void autoLogin(IAccountCallback<UserInfoResult> callback) {
        answer(callback, current == null ? failure(NOT_LOGGED_IN, "no account to log in again") : login(current));
    }

    public void guestLogin(IAccountCallback<UserInfoResult> callback) {
        Long guest = GUESTS.get(deviceId);
        Account account = guest == null ? newAccount(GUEST) : ACCOUNTS.get(guest);
        GUESTS.put(deviceId, account.userId);
        answer(callback, login(account));
    }

    public void authLogin(int type, IAccountCallback<UserInfoResult> callback) {
        if (type == GUEST) {
            guestLogin(callback);
            return;
        }
        if (type <= 0) {
            answer(callback, failure(BAD_LOGIN_TYPE, "unknown login type " + type));
            return;
        }
        Account account = boundTo(type);
        if (account == null) {
            account = newAccount(type);
            account.binds.put(type, identity(type));
        }
        answer(callback, login(account));
    }

    /** logs out the account logged in (callback.onLogout), then logs in one of this device's history */
    public void switchAccount(long userId, ISwitchCallback<UserInfoResult> callback) {
        if (!history.contains(userId)) {
            callback.onFailed(failure(UNKNOWN_ACCOUNT, "account " + userId + " never logged in on this device"));
            return;
        }
        if (current != null) {
            callback.onLogout(logout());
        }
        callback.onSuccess(login(ACCOUNTS.get(userId)));
    }

    public void logout(IAccountCallback<UserInfoResult> callback) {
        answer(callback, current == null ? failure(NOT_LOGGED_IN, "not logged in") : logout());
    }

    /** binds this device's identity with the provider of type to the account logged in */
    public void bind(int type, IAccountCallback<UserInfoResult> callback) {
        UserInfoResult refused = checkBindable(type);
        if (refused == null) {
            Account owner = boundTo(type);
            if (owner != null || current.binds.containsKey(type)) {
                refused = failure(ALREADY_BOUND, owner == current || owner == null
                        ? "type " + type + " already bound to this account" : "identity bound to account " + owner.userId);
            }
        }
        if (refused != null) {
            callback.onFailed(refused);
            return;
        }
        current.binds.put(type, identity(type));
        callback.onSuccess(loggedIn());
    }

    public void unbind(int type, IAccountCallback<UserInfoResult> callback) {
        UserInfoResult refused = current == null ? failure(NOT_LOGGED_IN, "not logged in")
                : !current.binds.containsKey(type) ? failure(NOT_BOUND, "type " + type + " not bound") : null;
        if (refused != null) {
            callback.onFailed(refused);
            return;
        }
        current.binds.remove(type);
        callback.onSuccess(loggedIn());
    }

    /** binds this device's identity of type to the account logged in, taking it from any other account */
    public void forceRebind(int type, IAccountCallback<UserInfoResult> callback) {
        UserInfoResult refused = checkBindable(type);
        if (refused != null) {
            callback.onFailed(refused);
            return;
        }
        Account owner = boundTo(type);
        if (owner != null) {
            owner.binds.remove(type);
        }
        current.binds.put(type, identity(type));
        callback.onSuccess(loggedIn());
    }

    public void history(IAccountCallback<List<ExtraData>> callback) {
        List<ExtraData> accounts = new ArrayList<>();
        for (long userId : history) {
            accounts.add(extraData(ACCOUNTS.get(userId)));
        }
        callback.onSuccess(accounts);
    }

    /** removes an account from this device's history; the one logged in stays */
    public void deleteHistory(long userId, IAccountCallback<Boolean> callback) {
        if ((current != null && current.userId == userId) || !history.remove(userId)) {
            callback.onFailed(false);
        } else {
            callback.onSuccess(true);
        }
    }

    /** gives the account logged in a succession id, with code as its code (or a computed one) */
    public void createSuccessionCode(String code, IAccountCallback<SuccessionCodeResult> callback) {
        if (current == null || current.successionId != null) {
            callback.onFailed(current == null ? successionFailure(NOT_LOGGED_IN, "not logged in")
                    : successionFailure(SUCCESSION_CODE_EXISTS, "succession code already made; change it instead"));
            return;
        }
        current.successionId = hash("succession:" + current.userId).substring(0, 10).toUpperCase();
        SUCCESSIONS.put(current.successionId, current.userId);
        current.successionCode = codeOrComputed(code);
        querySuccessionCode(callback);
    }

    public void changeSuccessionCode(String code, IAccountCallback<SuccessionCodeResult> callback) {
        if (current != null && current.successionId != null) {
            current.successionCode = codeOrComputed(code);
        }
        querySuccessionCode(callback);
    }

    public void querySuccessionCode(IAccountCallback<SuccessionCodeResult> callback) {
        if (current == null || current.successionId == null) {
            callback.onFailed(current == null ? successionFailure(NOT_LOGGED_IN, "not logged in")
                    : successionFailure(NO_SUCCESSION_CODE, "no succession code made"));
            return;
        }
        callback.onSuccess(new SuccessionCodeResult(0, "success",
                new SuccessionCodeResult.Data(current.successionId, current.successionCode)));
    }

    /** logs in, on this device, the account that the succession id and code belong to */
    public void loginWithSuccessionCode(SuccessionCodeInfo info, IAccountCallback<UserInfoResult> callback) {
        Long userId = SUCCESSIONS.get(info.getId());
        if (userId == null) {
            callback.onFailed(failure(UNKNOWN_ACCOUNT, "unknown succession id " + info.getId()));
        } else if (!ACCOUNTS.get(userId).successionCode.equals(info.getCode())) {
            callback.onFailed(failure(WRONG_SUCCESSION_CODE, "wrong succession code"));
        } else {
            callback.onSuccess(login(ACCOUNTS.get(userId)));
        }
    }

    public void querySdkOpenId(long userId, QuerySdkOpenIdCallback callback) {
        if (!ACCOUNTS.containsKey(userId)) {
            callback.onFailed(UNKNOWN_ACCOUNT, "unknown account " + userId);
        } else {
            callback.onSuccess(hash("open:" + channel + ":" + userId).substring(0, 24));
        }
    }

    /** keeps, for the account logged in and the region, the minor limit content ("birth") */
    public void setMinorLimit(String region, String content, IMinorsCallback callback) {
        if (current == null) {
            callback.onFailed(NOT_LOGGED_IN, "not logged in");
            return;
        }
        current.minorLimits.put(region, content);
        getMinorLimit(region, callback);
    }

    /** answers {"region":.., "birth":..} for the account logged in */
    public void getMinorLimit(String region, IMinorsCallback callback) {
        if (current == null || !current.minorLimits.containsKey(region)) {
            callback.onFailed(current == null ? NOT_LOGGED_IN : MINOR_LIMIT_NOT_SET,
                    current == null ? "not logged in" : "no minor limit set for " + region);
            return;
        }
        try {
            callback.onSuccess(new JSONObject().put("region", region).put("birth", current.minorLimits.get(region)).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Account newAccount(int type) {
        Account account = new Account(++lastUserId, type);
        ACCOUNTS.put(account.userId, account);
        return account;
    }

    /** this device's identity with the provider of type */
    private long identity(int type) {
        return Long.parseLong(hash("identity:" + type + ":" + deviceId).substring(0, 12), 16);
    }

    /** the account this device's identity of type is bound to, if any */
    private Account boundTo(int type) {
        long identity = identity(type);
        for (Account account : ACCOUNTS.values()) {
            Long bound = account.binds.get(type);
            if (bound != null && bound == identity) {
                return account;
            }
        }
        return null;
    }

    private UserInfoResult checkBindable(int type) {
        if (current == null) {
            return failure(NOT_LOGGED_IN, "not logged in");
        }
        return type == GUEST || type <= 0 ? failure(BAD_LOGIN_TYPE, "type " + type + " cannot be bound") : null;
    }

    private UserInfoResult login(Account account) {
        current = account;
        history.remove(account.userId);
        history.addFirst(account.userId);
        token = hash("token:" + account.userId + ":" + deviceId + ":" + (++counter)).substring(0, 32);
        return loggedIn();
    }

    private UserInfoResult logout() {
        UserInfoResult result = loggedIn();
        current = null;
        token = null;
        return result;
    }

    private UserInfoResult loggedIn() {
        return new UserInfoResult(0, "success", new UserInfoResult.Data(extraData(current), token));
    }

    /** a failure, with the account logged in as its data (nobody: an account of user id 0, no token) */
    private UserInfoResult failure(int code, String message) {
        return new UserInfoResult(code, message, new UserInfoResult.Data(current == null
                ? new ExtraData(0, 0, 0, channel, channelId, false, false, new ArrayList<>()) : extraData(current), token));
    }

    private static SuccessionCodeResult successionFailure(int code, String message) {
        return new SuccessionCodeResult(code, message, null);
    }

    private ExtraData extraData(Account account) {
        List<ExtraBindData> binds = new ArrayList<>();
        for (Map.Entry<Integer, Long> bind : account.binds.entrySet()) {
            // the provider's profile: no picture, a name made from the identity
            binds.add(new ExtraBindData(bind.getValue(), bind.getKey(), "", "player" + bind.getValue()));
        }
        boolean bound = !binds.isEmpty();
        return new ExtraData(account.userId, account.type, bound ? 1 : 0, channel, channelId, !bound, bound, binds);
    }

    private static String codeOrComputed(String code) {
        return code != null && !code.isEmpty() ? code : hash("code:" + (++counter)).substring(0, 8).toUpperCase();
    }

    private static void answer(IAccountCallback<UserInfoResult> callback, UserInfoResult result) {
        if (result.code == 0) {
            callback.onSuccess(result);
        } else {
            callback.onFailed(result);
        }
    }

    /** hex SHA-256 of text */
    static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
