// Backend replacement: the paths of the profile area (filled by its helper; see notes/endpoints.md).
package stubs;

class ProfileRoutes {
    static void register(Backend b) {}
}
