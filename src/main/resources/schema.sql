create table if not exists message (
    id bigint primary key auto_increment,
    title varchar(255),
    content text,
    type int,
    status int,
    notice_status int,
    person_type int,
    push_at bigint,
    create_at bigint
);
create table if not exists user (
    id bigint primary key,
    os varchar(32),
    device_token varchar(255)
);
create table if not exists doctor (
    id bigint primary key,
    certification int not null default 0
);
create table if not exists patient (
    id bigint primary key
);
