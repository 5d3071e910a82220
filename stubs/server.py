"""Stands in for the app's web backend (portal.example, api.example, portal.backend.example,
portal.service-portal.example, portal.fieldservice.example): login and password reset, the full
download (export-sync-data), the changed-jobs check, the import-* write-backs, GPS upload, schedule
and invoice mails, the card-payment request, the rolodex, a job's technical documents, add-on jobs, waivers and
their signatures, the map pages and uploaded files.
One process, standard library only, HTTPS on 127.0.0.1:443; state in memory, loaded from seed.json.
Test hooks under /_admin/ (reset, row, expire-tokens, shutdown, outbox, gps, payments, table/<T>)."""
import argparse, base64, datetime as dt, hashlib, html, json, mimetypes, os, re, secrets, ssl, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
UPLOADS = 'https://portal.example/SCC.WebAPINew/Uploads/'
FMT = '%Y-%m-%dT%H:%M:%S'
# table -> (key column, list key in export-sync-data)
TABLES = {
    'JobAppointments': ('JobAppointmentId', 'TechnicianScheduleAppointmentList'), 'Jobs': ('JobId', 'JobList'),
    'Customers': ('CustomerId', 'CustomerList'), 'JobPart': ('JobPartId', 'JobPartList'),
    'PartOrdersQueue': ('PartOrderQueueId', 'PartOrderQueueList'), 'CallPads': ('CallPadId', 'CallPadList'),
    'TimeframeRequests': ('TimeframeRequestId', 'TimeframeRequestList'), 'Zones': ('ZoneId', 'ZoneList'),
    'Offices': ('OfficeId', 'OfficeList'), 'Departments': ('DepartmentId', 'DepartmentList'),
    'CustomerBillingAddresses': ('CustomerBillingAddressId', 'CustomerBillingAddressList'),
    'PartLocations': ('PartLocationId', 'PartLocationList'), 'Locations': ('LocationId', 'LocationList'),
    'Parts': ('PartId', 'PartList'), 'ApplianceTypes': ('ApplianceTypeId', 'ApplianceTypeList'),
    'BusinessSources': ('BusinessSourceId', 'BusinessSourceList'),
    'CallPadEquipments': ('CallPadEquipmentId', 'CallPadEquipmentList'),
    'CustomerEquipments': ('CustomerEquipmentId', 'CustomerEquipmentList'), 'Brands': ('BrandId', 'BrandList'),
    'JobInvoices': ('InvoiceId', 'JobInvoiceList'), 'InvoiceEquipments': ('InvoiceEquipmentId', 'InvoiceEquipmentList'),
    'JobServicePerformed': ('ServicePerformedId', 'JobServicePerformedList'),
    'InvoiceParts': ('invoicePartId', 'InvoicePartList'), 'ReceivedPayments': ('ReceivedPaymentId', 'ReceivedPaymentList'),
    'PaymentLinkUp': ('PaymentLinkUpId', 'PaymentLinkUpList'), 'AccountReceive': ('AccountReceiveId', 'AccountReceiveList'),
    'SalesLedger': ('SalesLedgerId', 'SalesLedgerList'), 'CallPadHistoryLogs': ('CallPadHistoryLogId', 'CallPadHistoryLogList'),
    'Rolodex': ('RolodexId', None), 'Waivers': ('WaiverId', None), 'TechnicalDocuments': ('TechnicalDocumentId', None)}
LOOKUPS = ('TimeframeRequests', 'Zones', 'Offices', 'Departments', 'PartLocations', 'Locations', 'Parts',
           'ApplianceTypes', 'BusinessSources', 'Brands')
DOC_COLS = ('CallPadHistoryLogId', 'CallPadId', 'Note', 'JobId', 'CreatedDate', 'CreatedBy')
# endpoint -> (entity under Data, table, key in the request, parent column, parent table)
IMPORTS = {
    'import-customer-equipment-data': ('CustomerEquipment', 'CustomerEquipments', 'CustomerEquipmentId', 'CustomerId', 'Customers'),
    'import-callpad-equipment-data': ('CallPadEquipment', 'CallPadEquipments', 'CallPadEquipmentId', 'CallPadId', 'CallPads'),
    'import-part-orders-queue-data': ('PartOrdersQueue', 'PartOrdersQueue', 'PartOrderQueueId', 'JobId', 'Jobs'),
    'import-job-part-data': ('JobPart', 'JobPart', 'JobPartId', 'JobId', 'Jobs'),
    'import-received-payment-data': ('ReceivedPayment', 'ReceivedPayments', 'ReceivedPaymentId', 'JobId', 'Jobs'),
    'import-document-data': ('CallPadHistoryLog', 'CallPadHistoryLogs', 'CallPadHistoryLogId', 'JobId', 'Jobs'),
    'import-sticky-notes': ('CallPadHistoryLog', 'CallPadHistoryLogs', 'CallPadHistoryLogId', 'JobId', 'Jobs'),
    'import-job-invoice-data': ('JobInvoice', 'JobInvoices', 'InvoiceId', 'JobId', 'Jobs'),
    'import-invoice-part-data': ('InvoicePart', 'InvoiceParts', 'InvoicePartId', 'InvoiceId', 'JobInvoices'),
    'import-job-service-performed-data': ('JobServicePerformed', 'JobServicePerformed', 'ServicePerformedId', 'InvoiceId',
                                          'JobInvoices'),
    'import-invoice-equipment-data': ('InvoiceEquipment', 'InvoiceEquipments', 'InvoiceEquipmentId', 'InvoiceId', 'JobInvoices')}
RENAME = {'CompanyAddress': 'ComapnyAddress', 'InvoicePartId': 'invoicePartId', 'TransmitToThirdParty': 'MarkTransmit'}
FOREIGN = {'JobId': 'Jobs', 'CallPadId': 'CallPads', 'CustomerId': 'Customers', 'CustomerEquipmentId': 'CustomerEquipments',
           'InvoiceId': 'JobInvoices', 'JobPartId': 'JobPart', 'ReceivedPaymentId': 'ReceivedPayments'}
ADD_ON = ('CallPadId', 'CustomerId', 'CustomerBillingAddressId', 'ZoneId', 'SourceId', 'OfficeId', 'DepartmentId', 'OwnerId',
          'ServiceRate', 'IsPreScreenedByOffice', 'IsTaxExempt', 'TaxSales', 'TxbService')
DROP = {'IsInserted', 'IsRemoved', 'RemainingAmount', 'Expired'}
EMAIL = re.compile(r'^[^@\s]+@[^@\s]+\.[^@\s]+$')
LOCK = threading.Lock()
ARGS = S = None


class Reply(Exception):
    pass


def now(): return dt.datetime.now().replace(microsecond=0)
def stamp(t=None): return (t or now()).strftime(FMT)
def md5(s): return hashlib.md5(str(s).encode('utf-8')).hexdigest()
def truthy(v): return v is True or str(v).lower() in ('1', 'true')
def tab(c, t): return S['db'].setdefault(c, {}).setdefault(t, {})
def ids(rows, col): return {str(r.get(col, '')) for r in rows} - {''}
def pick(c, t, **cond): return [r for r in tab(c, t).values() if any(str(r.get(k, '')) in v for k, v in cond.items())]
def out(row): return {k: v if isinstance(v, bool) else '' if v is None else str(v) for k, v in row.items() if k[0] != '_'}
def mail_count(u): return sum(1 for m in S['mail'] if m['UserId'] == u and not m.get('IsRead'))


def load():
    global S
    today = dt.date.today()
    raw = open(ARGS.seed, encoding='utf-8').read().replace('"@file:', '"' + UPLOADS)
    seed = json.loads(re.sub(r'"@day([+-]\d+)', lambda m: '"' + (today + dt.timedelta(days=int(m.group(1)))).isoformat(), raw))
    tokens = S['tokens'] if S else {}
    S = dict(users={x['UserId']: dict(x, Password=md5(x['Password'])) for x in seed['Users']},
             companies={x['CompanyId']: x for x in seed['Companies']}, ucs=seed['UserCompanies'], mail=seed['Mail'],
             files={n: base64.b64decode(b) for n, b in seed['Files'].items()}, tokens=tokens, idmap={}, exports={},
             outbox=[], gps=[], payments=[], rev=0, seq={},
             db={c: {t: {str(r[TABLES[t][0]]): r for r in rows} for t, rows in d.items()} for c, d in seed['Data'].items()})
    for d in S['db'].values():
        for t, rows in d.items():
            S['seq'][t] = max([S['seq'].get(t, 0)] + [int(k) for k in rows if k.isdigit()])


def next_id(t):
    S['seq'][t] = S['seq'].get(t, 0) + 1
    return str(S['seq'][t])


def save_file(name, data):
    name = '%d-%s' % (len(S['files']) + 1, re.sub(r'[^A-Za-z0-9._-]', '_', os.path.basename(name.replace('\\', '/'))))
    S['files'][name] = data
    return UPLOADS + name


def companies_of(u):
    return [r for r in S['ucs'] if r['UserId'] == u and r.get('IsActive')
            and S['companies'].get(r['CompanyId'], {}).get('IsActive')]


def env(t, msg, status=True, **extra):
    return dict(Status=status, Message=msg, Expired=t['exp'] < now(), IsPasswordChanged=False,
                Token=t['token'], TokenExpiredTime=stamp(t['exp']), **extra)


def auth(q):
    t, u = S['tokens'].get(str(q.get('Token', ''))), str(q.get('UserId', ''))
    if not t or t['UserId'] != u or t['exp'] < now():
        raise Reply(dict(Status=False, Expired=True, IsPasswordChanged=False, Message='Login expired, please login again'))
    c = str(q.get('CompanyId', ''))
    if c not in [r['CompanyId'] for r in companies_of(u)]:
        raise Reply(dict(Status=False, Expired=False, IsPasswordChanged=False, Message='Company not available for this user'))
    return c, u, t


def touch(row, u, **vals):
    S['rev'] += 1
    row.update(vals, _rev=S['rev'], _revBy=u)


def user_by_email(email):
    return next((x for x in S['users'].values() if x['Email'].lower() == str(email).strip().lower()), None)


def login(q, f):
    x = user_by_email(q.get('EmailAddress', ''))
    fail = dict(Status=False, Expired=False, IsPasswordChanged=False, Message='Invalid email or password')
    if not x or not x.get('IsActive'):
        return fail
    if md5(q.get('Password', '')) != x['Password']:
        x.update(InvalidCount=str(int(x.get('InvalidCount') or 0) + 1), LastInvalidAttemp=stamp())
        return fail
    ucs = companies_of(x['UserId'])
    if not ucs:
        return dict(fail, Message='No active company assigned')
    x.update(InvalidCount='0', LastLoginDate=stamp())
    t = dict(token=secrets.token_hex(16), UserId=x['UserId'], exp=now() + dt.timedelta(seconds=ARGS.token_ttl))
    S['tokens'][t['token']] = t
    default = next((r for r in ucs if r.get('IsDefaultCompany')), ucs[0])['CompanyId']
    return dict(env(t, 'Login successful'), IsPasswordChanged=bool(x.get('IsTempPasswordGenerated')), UserId=x['UserId'],
                CompanyId=default, MailCount=mail_count(x['UserId']),
                Data=dict(User=out(x), CompanyList=[out(S['companies'][r['CompanyId']]) for r in ucs],
                          UserCompanyList=[out(r) for r in ucs]))


def forgot(q, f):
    x = user_by_email(q.get('EmailAddress', ''))
    if not x:
        return dict(Status=False, Message='Email address not found')
    pw = secrets.token_hex(4)
    x.update(Password=md5(pw), IsTempPasswordGenerated=True)
    S['outbox'].append(dict(Kind='password', UserId=x['UserId'], To=x['Email'], Subject='Temporary password',
                            Body='Your temporary password is ' + pw, CreatedDate=stamp()))
    return dict(Status=True, Message='A temporary password has been emailed')


def change_password(q, f):
    x, pw = user_by_email(q.get('EmailAddress', '')), str(q.get('Password', ''))
    if not x or not x.get('IsTempPasswordGenerated'):
        return dict(Status=False, Message='Password change not allowed for this account')
    if not pw or pw != str(q.get('ConfirmPassword', '')):
        return dict(Status=False, Message='Passwords do not match')
    x.update(Password=md5(pw), IsTempPasswordGenerated=False, LastPasswordChangedDate=stamp())
    return dict(Status=True, Message='Password changed successfully')


def appointments(c, u):
    start = (dt.date.today() - dt.timedelta(days=ARGS.window)).isoformat()
    return [a for a in tab(c, 'JobAppointments').values()
            if a.get('TechnicianId') == u and a.get('IsActive') and a.get('AppointmentDate', '')[:10] >= start]


def log_gps(c, u, q, source):
    p = (q.get('Data') or {}).get('User') or {}
    lat, lon = str(p.get('Latitude', '')), str(p.get('Longitude', ''))
    if (lat + lon).strip('0.-'):
        S['gps'].append(dict(UserId=u, CompanyId=c, Latitude=lat, Longitude=lon, At=stamp(), Source=source))


def export_sync(q, f):
    c, u, t = auth(q)
    A = appointments(c, u)
    J = pick(c, 'Jobs', JobId=ids(A, 'JobId'))
    CP = pick(c, 'CallPads', CallPadId=ids(J, 'CallPadId') | ids(A, 'CallPadId'))
    CU = pick(c, 'Customers', CustomerId=ids(J, 'CustomerId') | ids(CP, 'CustomerId'))
    jid, cpid = ids(J, 'JobId'), ids(CP, 'CallPadId')
    CPE = pick(c, 'CallPadEquipments', JobId=jid, CallPadId=cpid)
    INV = pick(c, 'JobInvoices', JobId=jid)
    iid = ids(INV, 'InvoiceId')
    H = pick(c, 'CallPadHistoryLogs', JobId=jid, CallPadId=cpid)
    rows = dict(Jobs=J, CallPads=CP, Customers=CU, CallPadEquipments=CPE, JobInvoices=INV, CallPadHistoryLogs=H,
                JobAppointments=[dict(a, CompanyId=c, UserId=u) for a in A],
                CustomerBillingAddresses=pick(c, 'CustomerBillingAddresses', JobId=jid,
                                              CustomerBillingAddressId=ids(J, 'CustomerBillingAddressId')),
                JobPart=pick(c, 'JobPart', JobId=jid), PartOrdersQueue=pick(c, 'PartOrdersQueue', JobId=jid),
                CustomerEquipments=pick(c, 'CustomerEquipments', CustomerEquipmentId=ids(CPE, 'CustomerEquipmentId'),
                                        CustomerId=ids(CU, 'CustomerId')))
    for t2 in ('InvoiceEquipments', 'InvoiceParts', 'JobServicePerformed'):
        rows[t2] = pick(c, t2, InvoiceId=iid)
    for t2 in ('ReceivedPayments', 'PaymentLinkUp', 'AccountReceive', 'SalesLedger'):
        rows[t2] = pick(c, t2, JobId=jid, InvoiceId=iid)
    for t2 in LOOKUPS:
        rows[t2] = list(tab(c, t2).values())
    data = {TABLES[t2][1]: [out(r) for r in rs] for t2, rs in rows.items()}
    data['UserList'] = [out(dict(x, Password=x['Password'] if x['UserId'] == u else ''))
                        for x in S['users'].values() if c in [r['CompanyId'] for r in companies_of(x['UserId'])]]
    data['DocumnetList'] = [out(dict({k: h.get(k, '') for k in DOC_COLS}, Document=h['DocumentUrl']))
                            for h in H if h.get('DocumentUrl') and not h.get('IsStickyNote')]
    log_gps(c, u, q, 'export')
    S['exports'][(c, u)] = dict(rev=S['rev'], ids=ids(A, 'JobAppointmentId'))
    return env(t, 'Data downloaded successfully', Data=data)


def changed_ids(q, f):
    c, u, t = auth(q)
    A = appointments(c, u)
    J = pick(c, 'Jobs', JobId=ids(A, 'JobId'))
    log = S['exports'].get((c, u))
    changed = not log or log['ids'] != ids(A, 'JobAppointmentId') or any(
        r.get('_rev', 0) > log['rev'] and r.get('_revBy') != u for r in A + J)
    return env(t, '', MailCount=mail_count(u), JobRecordChanged=changed,
               ConcatIds=','.join(sorted(ids(A, 'JobAppointmentId'))), ConcatIds2=','.join(sorted(ids(J, 'JobId'))))


def confirm(q, f):
    c, u, t = auth(q)
    n = 0
    for it in q['Data']['TechnicianScheduleAppointmentList']:
        a = tab(c, 'JobAppointments').get(str(it.get('JobAppointmentId')))
        if a and a.get('TechnicianId') == u:
            touch(a, u, IsConfirm=truthy(it.get('IsConfirm')), ModifiedBy=it.get('ModifiedBy', ''),
                  ModifiedDate=it.get('ModifiedDate', ''))
            n += 1
    return env(t, '%d appointments updated' % n)


def report(q, f):
    c, u, t = auth(q)
    r = q['Data']['JobAppointment']
    aid = str(r.get('JobAppointmentId', ''))
    a = tab(c, 'JobAppointments').get(aid)
    if not a or a.get('TechnicianId') != u:
        return env(t, 'Appointment not found', False)
    touch(a, u, **{k: r.get(k, '') for k in ('ReportDescription', 'JobStartTime', 'JobEndTime', 'Status', 'ModifiedBy',
                                              'ModifiedDate')})
    j = tab(c, 'Jobs').get(str(r.get('JobId', '')))
    if j and 'JobStatusForReportAppointment' in r:
        touch(j, u, Status=r['JobStatusForReportAppointment'], NextJobCount=r.get('NextJobCount', ''))
    return env(t, 'Report saved', Data=dict(JobAppointment=dict(JobAppointmentId=aid)))


def delete(c, t, key):
    tab(c, t).pop(key, None)
    if t == 'JobInvoices':
        for t2 in ('InvoiceEquipments', 'InvoiceParts', 'JobServicePerformed'):
            for r in pick(c, t2, InvoiceId={key}):
                tab(c, t2).pop(str(r[TABLES[t2][0]]), None)


def do_import(name, q, f):
    entity, t2, pkey, pcol, ptab = IMPORTS[name]
    c, u, t = auth(q)
    row = q['Data'][entity]
    sent = str(row.get(pkey, ''))
    for k in FOREIGN:
        if k in row and k != pkey:
            row[k] = S['idmap'].get((c, FOREIGN[k], str(row[k])), str(row[k]))
    target = S['idmap'].get((c, t2, sent)) or (sent if sent in tab(c, t2) else None)
    if truthy(row.get('IsDeleted')):
        if target:
            delete(c, t2, target)
        return env(t, 'Deleted', Data={entity: {pkey: sent, 'IsDeleted': True}}, PrimaryKeyId=dict(Value='0'))
    if not target:
        if str(row.get(pcol, '')) not in tab(c, ptab):
            return env(t, '%s %s not found' % (pcol, row.get(pcol, '')), False)
        target = S['idmap'][(c, t2, sent)] = next_id(t2)
    rec = tab(c, t2).setdefault(target, {})
    new, removed, upload = not rec, truthy(row.get('IsRemoved')), f.get('UploadedFile')
    vals = {RENAME.get(k, k): truthy(v) if re.match('Is|Has', k) else v for k, v in row.items() if k not in DROP}
    vals[TABLES[t2][0]] = target
    extra, data = {}, {pkey: sent, 'IsDeleted': False, 'IsInserted': truthy(row.get('IsInserted'))}
    if t2 in ('CustomerEquipments', 'InvoiceEquipments'):
        vals.pop('AttachmentUrl', None)
        if t2 == 'CustomerEquipments':
            vals.pop('JobId', None)
        if upload:
            vals['AttachmentUrl'] = save_file(upload[0], upload[1])
        elif removed:
            vals.update(AttachmentUrl='', Attachment='')
        extra['AttachmentUrl'] = vals.get('AttachmentUrl', rec.get('AttachmentUrl', ''))
    elif t2 == 'JobInvoices':
        vals.pop('Signature', None)
        if upload:
            vals['Signature'] = save_file(upload[0], upload[1])
    elif t2 == 'CallPadHistoryLogs':
        vals.update(CreatedDate=vals.get('CreatedDate') or vals.get('DateTime', ''), CreatedBy=u,
                    CreatedByName=S['users'][u].get('Name', ''),
                    IsStickyNote=name == 'import-sticky-notes' and truthy(row.get('IsStickyNote')))
        if upload:
            vals['DocumentUrl'] = save_file(upload[0], upload[1])
        extra['AttachmentUrl'] = vals.get('DocumentUrl', rec.get('DocumentUrl', ''))
    elif t2 == 'PartOrdersQueue' and new:
        locs = {l['LocationId'] for l in tab(c, 'Locations').values() if l.get('TechnicianId') == u and l.get('IsDefaultLocation')}
        parts = {p['PartId'] for p in tab(c, 'Parts').values() if p.get('PartNumber') == row.get('PartNumber')}
        vals['PartLocationId'] = next((pl['PartLocationId'] for pl in tab(c, 'PartLocations').values()
                                       if pl.get('LocationId') in locs and pl.get('PartId') in parts), '')
    rec.update(vals)
    if t2 == 'PartOrdersQueue':
        data.update({k: str(rec.get(k, '')) for k in ('PartLocationId', 'JobId', 'OrderQuantity', 'OrderStatus', 'CreatedBy',
                     'CreatedDate', 'ModifiedBy', 'ModifiedDate', 'Description', 'PartNumber', 'HoldLocation')},
                    Availability=str(rec.get('Avability', '')))
    elif t2 == 'ReceivedPayments':
        link = next((l for l in tab(c, 'PaymentLinkUp').values() if l.get('ReceivedPaymentId') == target), None)
        if not link:
            lid = next_id('PaymentLinkUp')
            link = tab(c, 'PaymentLinkUp')[lid] = dict(PaymentLinkUpId=lid, CreatedBy=u, CreatedDate=stamp(), IsFromPOS=True)
        link.update(ReceivedPaymentId=target, InvoiceId=rec.get('InvoiceId', ''), LinkUpAmount=rec.get('ReceivedAmount', ''))
        inv = tab(c, 'JobInvoices').get(str(rec.get('InvoiceId', '')))
        if inv:
            links = pick(c, 'PaymentLinkUp', InvoiceId={inv['InvoiceId']})
            inv['PaidAmount'] = '%.2f' % sum(float(l.get('LinkUpAmount') or 0) for l in links)
    return env(t, 'Saved', Data={entity: data}, PrimaryKeyId=dict(Value=target if target != sent else '0'), **extra)


def mail_schedule(q, f):
    c, u, t = auth(q)
    to, day, kind = str(q.get('Email', '')).strip(), str(q.get('AppointmentDate', ''))[:10], str(q.get('MailType', '1'))
    if not EMAIL.match(to):
        return env(t, 'Please enter a valid email address', False)
    lines = []
    A = sorted((a for a in appointments(c, u) if a.get('AppointmentDate', '')[:10] == day),
               key=lambda a: int(a.get('DisplayOrder') or 0))
    for a in A:
        j = tab(c, 'Jobs').get(a.get('JobId'), {})
        cu = tab(c, 'Customers').get(j.get('CustomerId'), {})
        lines.append('%s %s %s %s, %s %s: %s' % (a.get('ApptTimeframe', ''), j.get('JobRefNo', ''), cu.get('FirstName', ''),
                     cu.get('LastName', ''), cu.get('Address', ''), cu.get('CityState', ''), j.get('Complain', '')))
        if kind == '2':
            lines += ['  note: %s' % h.get('Note', '') for h in pick(c, 'CallPadHistoryLogs', JobId={a.get('JobId')})]
        if kind == '3':
            lines += ['  part %s x%s' % (p.get('PartNumber'), p.get('Qty')) for p in pick(c, 'JobPart', JobId={a.get('JobId')})]
            lines += ['  order %s x%s %s' % (p.get('PartNumber'), p.get('OrderQuantity'), p.get('OrderStatus'))
                      for p in pick(c, 'PartOrdersQueue', JobId={a.get('JobId')})]
    S['outbox'].append(dict(Kind='schedule', CompanyId=c, UserId=u, To=to, AppointmentDate=day, MailType=kind,
                            Subject='Schedule for ' + day, Body='\n'.join(lines), CreatedDate=stamp()))
    return env(t, 'Schedule for %s (%d appointments) sent to %s' % (day, len(A), to))


def mail_invoice(q, f):
    c, u, t = auth(q)
    sent, to = str(q.get('InvoiceId', '')), str(q.get('Email', '')).strip()
    iid = S['idmap'].get((c, 'JobInvoices', sent), sent)
    inv = tab(c, 'JobInvoices').get(iid)
    if not inv:
        return env(t, 'Invoice not found', False, InvoiceId=sent)
    recent = stamp(now() - dt.timedelta(minutes=10))
    if not any(m.get('InvoiceId') == iid and m['To'] == to and m['CreatedDate'] >= recent for m in S['outbox']):
        up = f.get('UploadedFile')
        lines = ['Invoice %s' % inv.get('InvoiceNumber', ''), 'Bill to: %s, %s %s' % (inv.get('BillingName', ''),
                 inv.get('BillingAddress', ''), inv.get('BillingCityState', '')),
                 'Location: %s, %s' % (inv.get('LocationName', ''), inv.get('LocationCityState', ''))]
        lines += ['Part %s %s x%s @ %s' % (p.get('PartNumber'), p.get('Description'), p.get('Quantity'), p.get('Price'))
                  for p in pick(c, 'InvoiceParts', InvoiceId={iid})]
        lines += ['Service %s %s' % (s.get('DateTime'), s.get('Description'))
                  for s in pick(c, 'JobServicePerformed', InvoiceId={iid})]
        total, paid = float(inv.get('TotalInvoiceAmount') or 0), float(inv.get('PaidAmount') or 0)
        lines.append('Total %.2f  Paid %.2f  Due %.2f' % (total, paid, total - paid))
        S['outbox'].append(dict(Kind='invoice', CompanyId=c, UserId=u, To=to, InvoiceId=iid, JobId=str(q.get('JobId', '')),
                                Subject='Invoice ' + inv.get('InvoiceNumber', ''), Body='\n'.join(lines), CreatedDate=stamp(),
                                Attachment=save_file(up[0], up[1]) if up else inv.get('Signature', '')))
    return env(t, 'Invoice emailed to ' + to, InvoiceId=iid)


def cayan(q, f):
    c, u, t = auth(q)
    jid, amount = str(q.get('JobId', '')), str(((q.get('Data') or {}).get('ReceivedPayment') or {}).get('ReceivedAmount', ''))
    if jid not in tab(c, 'Jobs') or not re.match(r'^\d*\.?\d+$', amount) or float(amount) <= 0:
        return env(t, 'Invalid job or amount', False)
    p = dict(TransportKey=secrets.token_hex(16), OrderNumber=str(1001 + sum(x['CompanyId'] == c for x in S['payments'])),
             Amount=amount, JobId=jid, UserId=u, CompanyId=c, CreatedDate=stamp(), Status='Pending')
    S['payments'].append(p)
    return env(t, 'Payment request created', Data=dict(TransportKey=p['TransportKey'], OrderNumber=p['OrderNumber']))


def rolodex(q, f):
    c, u, t = auth(q)
    return env(t, '', Data=dict(Rolodex=[out(r) for r in tab(c, 'Rolodex').values()]))


def technical_documents(q, f):
    c, u, t = auth(q)
    jid = str(q.get('ConcatIds', ''))
    return env(t, '', Data=dict(TechnicalDocumentList=[out(r) for r in tab(c, 'TechnicalDocuments').values() if r.get('JobId') == jid]))


def add_on(q, f):
    c, u, t = auth(q)
    r = q['Data']['Job']
    p = tab(c, 'Jobs').get(str(r.get('JobId', '')))
    if not p or p.get('CustomerId') != str(r.get('CustomerId', '')):
        return env(t, 'Job not found', False)
    jid, aid, day = next_id('Jobs'), next_id('JobAppointments'), dt.date.today().isoformat()
    touch(tab(c, 'Jobs').setdefault(jid, {}), u, **{k: p.get(k, '') for k in ADD_ON}, JobId=jid, JobRefNo='J-' + jid,
          Complain=r.get('Complain', ''), BillingNotes=r.get('BillingNotes', ''), Status='1', NextJobCount='0', InShop=False,
          IsActive=True, IsJobFinalize=False, IsPreScreenedByTech=False, CreatedBy=u, CreatedDate=stamp())
    order = 1 + sum(a.get('AppointmentDate', '')[:10] == day for a in appointments(c, u))
    touch(tab(c, 'JobAppointments').setdefault(aid, {}), u, JobAppointmentId=aid, JobAppointmentRefNo='A-' + aid,
          JobStatus='1', CallPadId=p.get('CallPadId', ''), JobId=jid, AppointmentDate=day + 'T00:00:00', TechnicianId=u,
          IsQuasiAppointment=False, JobCount='1', IsActive=True, IsConfirm=False, DisplayOrder=str(order), Status='1',
          RouteType='1', CreatedBy=u, CreatedDate=stamp())
    return env(t, 'Add-on job J-%s created' % jid, Data=dict(Job=dict(JobId=jid)))


def waiver(q, f):
    c, u, t = auth(q)
    w = next((w for w in tab(c, 'Waivers').values() if w.get('IsActive')), None)
    if not w:
        return env(t, 'No waiver for this company', False)
    return env(t, '', Data=dict(WaiverId=int(w['WaiverId']), WaiverText=w['WaiverText']))


def sign_waiver(q, f):
    c, u, t = auth(q)
    d, up = q['Data'], f.get('UploadedFile')
    j, wid = tab(c, 'Jobs').get(str(d['Job'].get('JobId', ''))), str(d['Waiver'].get('WaiverId', ''))
    if not j or wid not in tab(c, 'Waivers') or not up:
        return env(t, 'Job, waiver or signature not found', False)
    hid = next_id('CallPadHistoryLogs')
    tab(c, 'CallPadHistoryLogs')[hid] = dict(
        CallPadHistoryLogId=hid, JobId=j['JobId'], CallPadId=j.get('CallPadId', ''), WaiverId=wid, DateTime=stamp(), Type='3',
        Note='Signed waiver', Document=up[0], DocumentUrl=save_file(up[0], up[1]), IsStickyNote=False, CreatedBy=u,
        CreatedByName=S['users'][u].get('Name', ''), CreatedDate=stamp())
    return env(t, 'Waiver signed')


def gps(q, f):
    c, u, t = auth(q)
    log_gps(c, u, q, 'GPS-upload')
    return env(t, 'Location saved')


def admin(path, q):
    if path == 'reset':
        load()
    elif path == 'expire-tokens':
        for t in S['tokens'].values():
            t['exp'] = now() - dt.timedelta(seconds=1)
    elif path == 'row':
        t2, row = q['Table'], q['Row']
        touch(tab(str(q['CompanyId']), t2).setdefault(str(row[TABLES[t2][0]]), {}), 'admin', **row)
    elif path == 'shutdown':
        threading.Thread(target=SERVER.shutdown).start()
    else:
        return dict(Status=False, Message='Not supported')
    return dict(Status=True, Message=path)


POST = {'account/login': login, 'account/forgot-password': forgot, 'account/change-password': change_password,
        'pointofservice/export-sync-data': export_sync, 'pointofservice/export-technician-job-appointment-ids': changed_ids,
        'pointofservice/import-technician-schedule-appointment-data': confirm,
        'pointofservice/import-job-appointment-data': report, 'pointofservice/gps-upload': gps,
        'pointofservice/send-schedule-appointment-to-technician': mail_schedule,
        'pointofservice/send-invoice-to-technician': mail_invoice, 'pointofservice/cayan-integration': cayan,
        'pointofservice/export-rolodex-data': rolodex, 'pointofservice/export-common-part-data': technical_documents,
        'pointofservice/create-add-on': add_on,
        'pointofservice/export-waivers-data': waiver, 'pointofservice/import-waiver-data': sign_waiver}
POST.update({'pointofservice/' + k: lambda q, f, k=k: do_import(k, q, f) for k in IMPORTS})


def multipart(data, ctype):
    boundary = re.search(r'boundary="?([^";]+)', ctype).group(1).encode()
    fields, files = {}, {}
    for part in data.split(b'--' + boundary)[1:]:
        if part.startswith(b'--'):
            break
        head, _, val = part.partition(b'\r\n\r\n')
        val = val[:-2] if val.endswith(b'\r\n') else val
        name, fn = re.search(rb'[; ]name="([^"]*)"', head), re.search(rb'filename="([^"]*)"', head)
        if fn:
            files[name.group(1).decode()] = (fn.group(1).decode(), val)
        elif name:
            fields[name.group(1).decode()] = val.decode('utf-8')
    return fields, files


class Handler(BaseHTTPRequestHandler):
    def setup(self):
        self.request.settimeout(120)
        self.request.do_handshake()
        super().setup()

    def send(self, code, body, ctype='application/json', **headers):
        body = body if isinstance(body, bytes) else json.dumps(body).encode() if ctype == 'application/json' else body.encode()
        self.send_response(code)
        for k, v in dict(headers, **{'Content-Type': ctype, 'Content-Length': str(len(body))}).items():
            self.send_header(k.replace('_', '-'), v)
        self.end_headers()
        self.wfile.write(body)

    def body(self):
        if 'chunked' in self.headers.get('Transfer-Encoding', '').lower():
            data = b''
            while True:
                n = int(self.rfile.readline().split(b';')[0], 16)
                if not n:
                    while self.rfile.readline().strip():
                        pass
                    return data
                data += self.rfile.read(n)
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get('Content-Length') or 0))

    def route(self):
        url = urlsplit(self.path)
        path = re.sub(r'^/(SCC\.)?WebAPINew/', '/', url.path, flags=re.I).strip('/')
        return path, path.lower(), {k: v[-1] for k, v in parse_qs(url.query).items()}

    def do_POST(self):
        path, key, _ = self.route()
        data, ctype, files = self.body(), self.headers.get('Content-Type', ''), {}
        try:
            if ctype.startswith('multipart/'):
                q, files = multipart(data, ctype)
            else:
                q = json.loads(data or b'{}')
            if 'apiResponse' in q:
                q = q['apiResponse']
                q = json.loads(q) if isinstance(q, str) else q
            if isinstance(q.get('Data'), str) and q['Data'].startswith('{'):
                q['Data'] = json.loads(q['Data'])
            with LOCK:
                if key.startswith('_admin/'):
                    return self.send(200, admin(key[7:], q))
                return self.send(200, POST[key](q, files) if key in POST else dict(Status=False, Message='Not supported'))
        except Reply as r:
            self.send(200, r.args[0])
        except (ValueError, KeyError, TypeError, AttributeError) as e:
            self.log_error('bad request %s: %r', key, e)
            self.send(200, dict(Status=False, Expired=False, Message='Request not well formed: %s' % e))

    def do_GET(self):
        path, key, p = self.route()
        with LOCK:
            if key.startswith('uploads/') and path[8:] in S['files']:
                return self.send(200, S['files'][path[8:]], mimetypes.guess_type(path)[0] or 'application/octet-stream')
            if key == 'app.uat/mobile/default/login1':
                x, t = user_by_email(p.get('emailaddress', '')), S['tokens'].get(p.get('token', ''))
                if x and t and t['UserId'] == x['UserId'] and t['exp'] > now() and p.get('password', '').lower() == x['Password'] \
                        and p.get('companyId') in [r['CompanyId'] for r in companies_of(x['UserId'])]:
                    return self.send(302, '', 'text/html', Location=p.get('returnUrl', '/'),
                                     Set_Cookie='scc=%s.%s; Path=/; Secure' % (t['token'], p['companyId']))
                return self.send(200, '<html><body>Login failed</body></html>', 'text/html')
            if key == 'app.uat/mobile/dispatchcenter/mapareaforapp':
                m = re.search(r'scc=([0-9a-f]+)\.(\d+)', self.headers.get('Cookie', ''))
                t, c = (S['tokens'].get(m.group(1)), m.group(2)) if m else (None, '')
                if not t or t['exp'] < now():
                    return self.send(200, '<html><body>Please login</body></html>', 'text/html')
                rows = ''
                for a in appointments(c, t['UserId']):
                    if a.get('AppointmentDate', '')[:10] == dt.date.today().isoformat():
                        cu = tab(c, 'Customers').get(tab(c, 'Jobs').get(a.get('JobId'), {}).get('CustomerId'), {})
                        rows += '<tr>' + ''.join('<td>%s</td>' % html.escape(str(v)) for v in (
                            a.get('ApptTimeframe', ''), cu.get('FirstName', '') + ' ' + cu.get('LastName', ''),
                            cu.get('Address', '') + ', ' + cu.get('CityState', ''), cu.get('Latitude', ''),
                            cu.get('Longitude', ''))) + '</tr>'
                return self.send(200, '<html><body><h3>Today</h3><table>%s</table></body></html>' % rows, 'text/html')
            if key.startswith('_admin/'):
                name = key[7:]
                if name.startswith('table/'):
                    return self.send(200, [out(r) for r in tab(p.get('CompanyId', '1'), path[13:]).values()])
                if name in ('outbox', 'gps', 'payments'):
                    return self.send(200, S[name])
        self.send(404, dict(Status=False, Message='Not found'))


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def handle_error(self, request, address):
        print('connection from %s dropped: %s' % (address[0], sys.exc_info()[1]), file=sys.stderr)


if __name__ == '__main__':
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument('--tls', default=os.path.join(HERE, '..', 'target', 'tls'), help='folder with server.crt and server.key')
    ap.add_argument('--seed', default=os.path.join(HERE, 'seed.json'))
    ap.add_argument('--host', default='127.0.0.1')
    ap.add_argument('--port', type=int, default=443)
    ap.add_argument('--token-ttl', type=int, default=12 * 3600, help='seconds')
    ap.add_argument('--window', type=int, default=30, help='days of past appointments delivered')
    ARGS = ap.parse_args()
    load()
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(os.path.join(ARGS.tls, 'server.crt'), os.path.join(ARGS.tls, 'server.key'))
    SERVER = Server((ARGS.host, ARGS.port), Handler)
    SERVER.socket = ctx.wrap_socket(SERVER.socket, server_side=True, do_handshake_on_connect=False)
    print('stub backend on https://%s:%d' % (ARGS.host, ARGS.port), flush=True)
    SERVER.serve_forever()
