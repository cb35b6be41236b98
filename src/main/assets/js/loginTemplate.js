/* Injected into every template page after it loads: a submitted form goes to the app bridge as
   {formAction, form: [{name, id, value}]} instead of being posted by the web view. */
(function () {
    if (window.bridgeFormsHooked || !window.bridge) {
        return;
    }
    window.bridgeFormsHooked = true;
    document.addEventListener('submit', function (event) {
        var form = event.target;
        var fields = [];
        for (var i = 0; i < form.elements.length; i++) {
            var field = form.elements[i];
            var skipped = field.type === 'submit' || field.type === 'button'
                || ((field.type === 'checkbox' || field.type === 'radio') && !field.checked);
            if (!skipped && (field.name || field.id)) {
                fields.push({name: field.name, id: field.id, value: field.value});
            }
        }
        event.preventDefault();
        bridge.submitForm(JSON.stringify({formAction: form.getAttribute('action') || '', form: fields}));
    }, true);
})();
