// Backend replacement: the paths of the recharge area (filled by its helper; see notes/endpoints.md).
package stubs;

class RechargeRoutes {
    static void register(Backend b) {}
}
