// Shows only the chips whose availability group is in groups; null shows every chip.
function updateForNewContent(groups) {
    var chips = document.getElementsByClassName('chip');
    for (var i = 0; i < chips.length; i++) {
        var group = chips[i].getAttribute('data-availability');
        chips[i].style.visibility = (groups === null || groups.indexOf(group) >= 0) ? 'visible' : 'hidden';
    }
    if (window.jsInterface) {
        jsInterface.setContentWidth(document.body.scrollWidth);
        jsInterface.revealBrowser();
    }
}
