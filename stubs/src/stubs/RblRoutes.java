// Backend replacement: the paths of the rbl area (filled by its helper; see notes/endpoints.md).
package stubs;

class RblRoutes {
    static void register(Backend b) {}
}
