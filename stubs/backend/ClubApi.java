// Stand-in for the app's backend (stubs/backend): square feeds, clubs, notices, activities, sign-ups, orders and pay (jobs J39-J52).
package backend;

final class ClubApi {
    private ClubApi() {}

    static void register(Router r) {
    }
}
