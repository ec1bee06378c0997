(function () {
    var gameId = '{platformGameId}';
    var invoke = function (method, cb) {
        var bridge = window.WebViewJavascriptBridge;
        if (!bridge) {
            if (cb) {
                cb({status: -1, msg: 'bridge not ready'});
            }
            return;
        }
        var req = JSON.stringify({method: method, data: {gameid: gameId}});
        bridge.callHandler('kyg_invoke', req, function (res) {
            if (cb) {
                cb(JSON.parse(res));
            }
        });
    };
    window.h5ky = {
        showAdBanner: function (cb) { invoke('kyg_showAdBanner', cb); },
        hideAdBanner: function (cb) { invoke('kyg_hideAdBanner', cb); },
        showAdBannerParallel: function (cb) { invoke('kyg_showAdBannerParallel', cb); },
        hideAdBannerParallel: function (cb) { invoke('kyg_hideAdBannerParallel', cb); },
        showAdBannerCover: function (cb) { invoke('kyg_showAdBannerCover', cb); },
        hideAdBannerCover: function (cb) { invoke('kyg_hideAdBannerCover', cb); },
        showAdInterstitial: function (cb) { invoke('kyg_showAdInterstitial', cb); },
        showAdVideo: function (cb) { invoke('kyg_showAdVideo', cb); }
    };
})();
