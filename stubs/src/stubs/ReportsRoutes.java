// Backend replacement: the paths of the reports area (filled by its helper; see notes/endpoints.md).
package stubs;

class ReportsRoutes {
    static void register(Backend b) {}
}
