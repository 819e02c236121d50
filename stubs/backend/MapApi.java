// Stand-in for the app's backend (stubs/backend): home map: places, footprints, wild points, AI and custom trips (jobs J12-J22).
package backend;

final class MapApi {
    private MapApi() {}

    static void register(Router r) {
    }
}
