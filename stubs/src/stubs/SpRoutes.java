// Backend replacement: the paths of the sp area (filled by its helper; see notes/endpoints.md).
package stubs;

class SpRoutes {
    static void register(Backend b) {}
}
