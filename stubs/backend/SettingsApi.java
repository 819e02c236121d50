// Stand-in for the app's backend (stubs/backend): settings and help: feedback, version, bindings, password, privacy (jobs J63, J65-J71).
package backend;

final class SettingsApi {
    private SettingsApi() {}

    static void register(Router r) {
    }
}
