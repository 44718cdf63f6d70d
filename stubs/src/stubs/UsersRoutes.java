// Backend replacement: the paths of the users area (filled by its helper; see notes/endpoints.md).
package stubs;

class UsersRoutes {
    static void register(Backend b) {}
}
