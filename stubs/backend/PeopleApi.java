// Stand-in for the app's backend (stubs/backend): featured trips, people, search and messages (jobs J53-J62).
package backend;

final class PeopleApi {
    private PeopleApi() {}

    static void register(Router r) {
    }
}
