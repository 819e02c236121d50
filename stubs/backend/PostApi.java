// Stand-in for the app's backend (stubs/backend): posting trips and footprints, uploads (jobs J35-J38).
package backend;

final class PostApi {
    private PostApi() {}

    static void register(Router r) {
    }
}
