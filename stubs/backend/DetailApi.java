// Stand-in for the app's backend (stubs/backend): place, footprint and trip details, comments, reports, sharing (jobs J23-J34, J64).
package backend;

final class DetailApi {
    private DetailApi() {}

    static void register(Router r) {
    }
}
