// Backend replacement: the paths of the eko area (filled by its helper; see notes/endpoints.md).
package stubs;

class EkoRoutes {
    static void register(Backend b) {}
}
