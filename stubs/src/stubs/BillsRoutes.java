// Backend replacement: the paths of the bills area (filled by its helper; see notes/endpoints.md).
package stubs;

class BillsRoutes {
    static void register(Backend b) {}
}
